/* A work rating item of an object, as the client views list it. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RatingItemActiveDto {
	private String ratingItemId;
	private String ratingItemName;
	private String objectId;
	private Boolean status;
	private String ratingGroupName;
}
