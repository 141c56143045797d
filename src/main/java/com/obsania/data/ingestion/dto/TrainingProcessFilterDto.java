/* The filter of the training process listing, one row a version. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TrainingProcessFilterDto extends BaseFilterDto {
	private static final String COLUMNS = "process_id, process_name, version, content_update, updated, updated_by";
	/**
	 * No version condition, so three versions of one process give three rows and a count of 3.
	 */
	private static final String FROM = "Process";

	private String processId;
	private String processName;
	private String contentUpdate;

	@Override
	protected Object[] columnsAndValues() {
		// version is neither a field nor a pair, so the listing cannot be filtered by version.
		return new Object[] { "process_id", processId, "process_name", processName, "content_update", contentUpdate };
	}

	public String filterBuilder() {
		return query(COLUMNS, FROM);
	}

	public String filterCountBuilder() {
		return query("COUNT(*)", FROM);
	}
}
