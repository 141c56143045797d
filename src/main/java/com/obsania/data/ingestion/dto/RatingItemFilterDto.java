/* The filter of the rating item listing, which names the group, type and object of each item. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RatingItemFilterDto extends BaseFilterDto {
	private static final String COLUMNS = "RatingItem.rating_item_id, RatingItem.rating_item_name, RatingGroup.rating_group_name, RatingType.rating_type_name, Object.object_name, RatingItem.status, RatingItem.updated";
	/**
	 * Inner joins drop any item whose group, type or object id finds no row, from both the listing
	 * and its count.
	 */
	private static final String FROM = "RatingItem INNER JOIN RatingGroup ON RatingItem.rating_group_id = RatingGroup.rating_group_id INNER JOIN RatingType ON RatingItem.rating_type_id = RatingType.rating_type_id INNER JOIN Object ON RatingItem.object_id = Object.object_id";

	private String ratingItemId;
	private String ratingItemName;
	/**
	 * Filters on the joined group name, not on the item's group id.
	 */
	private String ratingGroupName;
	private String ratingTypeName;
	private String objectName;
	/**
	 * Set, it adds RatingItem.status = ? with the value as given; null leaves status unfiltered.
	 */
	private Boolean status;

	@Override
	protected Object[] columnsAndValues() {
		// Trace: ratingItemName 'wel' and status true give '... AND RatingItem.rating_item_name
		// ILIKE ? AND RatingItem.status = ?' with params ['%wel%', true], in that order.
		return new Object[] { "RatingItem.rating_item_id", ratingItemId, "RatingItem.rating_item_name", ratingItemName, "RatingGroup.rating_group_name", ratingGroupName, "RatingType.rating_type_name", ratingTypeName, "Object.object_name", objectName, "RatingItem.status", status };
	}

	public String filterBuilder() {
		return query(COLUMNS, FROM);
	}

	public String filterBuilderCount() {
		return query("COUNT(*)", FROM);
	}
}
