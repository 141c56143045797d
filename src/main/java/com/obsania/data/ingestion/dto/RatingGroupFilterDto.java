/* The filter of the rating group listing. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RatingGroupFilterDto extends BaseFilterDto {
	/**
	 * Both the creation and the update audit columns come back with each row.
	 */
	private static final String COLUMNS = "rating_group_id, rating_group_name, note, created, created_by, updated, updated_by";
	private static final String FROM = "RatingGroup";

	private String ratingGroupId;
	private String ratingGroupName;
	private String note;

	@Override
	protected Object[] columnsAndValues() {
		// All pairs are text, so each set field adds an ILIKE; an empty string adds none.
		return new Object[] { "rating_group_id", ratingGroupId, "rating_group_name", ratingGroupName, "note", note };
	}

	public String filterBuilder() {
		return query(COLUMNS, FROM);
	}

	/**
	 * Counts over the same conditions, so paging totals match the listing.
	 */
	public String filterCountBuilder() {
		return query("COUNT(*)", FROM);
	}
}
