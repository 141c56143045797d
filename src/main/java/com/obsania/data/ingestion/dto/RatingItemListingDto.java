/* One row of the rating item listing, with the names of its group, type and object. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RatingItemListingDto {
	private String ratingItemId;
	private String ratingItemName;
	private String ratingGroupName;
	private String ratingTypeName;
	private String objectName;
	private Boolean status;
}
