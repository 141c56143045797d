/* A rating group as the API reads and writes it. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RatingGroupDto extends BaseDto {
	private String ratingGroupId;
	private String ratingGroupName;
	private String note;
}
