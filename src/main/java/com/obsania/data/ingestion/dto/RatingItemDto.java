/* A rating item as the API writes it, with the ids of its object, group and type and, in listings, their names. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RatingItemDto extends BaseDto {
	private String ratingItemId;
	private String ratingItemName;
	private Boolean status;
	private String objectId;
	private String objectName;
	private String ratingGroupId;
	private String ratingGroupName;
	private String ratingTypeId;
	private String ratingTypeName;
}
