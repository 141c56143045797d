/* A rating type as the API lists it. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RatingTypeDto extends BaseDto {
	private String ratingTypeId;
	private String ratingTypeName;
}
