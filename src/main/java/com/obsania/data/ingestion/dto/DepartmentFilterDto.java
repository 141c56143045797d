/* The filter of the department listing. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DepartmentFilterDto extends BaseFilterDto {
	/**
	 * updated_by and updated come back with each row but have no filter field.
	 */
	private static final String COLUMNS = "department_id, department_name, note, updated_by, updated";
	private static final String FROM = "Department";

	private String departmentId;
	private String departmentName;
	private String note;

	@Override
	protected Object[] columnsAndValues() {
		// Pair order fixes placeholder order; e.g. only departmentName 'TRAIN' set gives one ILIKE
		// with '%TRAIN%'.
		return new Object[] { "department_id", departmentId, "department_name", departmentName, "note", note };
	}

	public String filterBuilder() {
		return query(COLUMNS, FROM);
	}

	/**
	 * Same WHERE and parameters as filterBuilder, so the count matches the rows paged.
	 */
	public String filterBuilderCount() {
		return query("COUNT(*)", FROM);
	}
}
