/* A rating item with its group, type and object in full. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RatingItemInfoDto extends BaseDto {
	private String ratingItemId;
	private String ratingItemName;
	private RatingGroupDto ratingGroup;
	private RatingTypeDto ratingType;
	private ObjectDto object;
	private Boolean status;
}
