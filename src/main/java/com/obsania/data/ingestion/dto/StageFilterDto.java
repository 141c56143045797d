/* The filter of the stage listing, which names the object of each stage. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class StageFilterDto extends BaseFilterDto {
	private static final String COLUMNS = "Stage.stage_id, Stage.stage_name, Object.object_name, Stage.department_id, Stage.rank, Stage.gender, Stage.created_by, Stage.status, Stage.updated";
	/**
	 * The left join keeps stages whose object is missing, with object_name null; a set objectName
	 * filter then excludes them, as ILIKE on null is not true.
	 */
	private static final String FROM = "Stage LEFT JOIN Object ON Stage.object_id = Object.object_id";

	private String stageId;
	private String stageName;
	private String objectName;
	/**
	 * Text, so it matches by ILIKE: 'D1' also matches 'D10'.
	 */
	private String departmentId;
	/**
	 * gender and status match exactly; null leaves them unfiltered.
	 */
	private Boolean gender;
	private Boolean status;

	@Override
	protected Object[] columnsAndValues() {
		return new Object[] { "Stage.stage_id", stageId, "Stage.stage_name", stageName, "Object.object_name", objectName, "Stage.department_id", departmentId, "Stage.gender", gender, "Stage.status", status };
	}

	public String filterBuilder() {
		return query(COLUMNS, FROM);
	}

	public String filterCountBuilder() {
		return query("COUNT(*)", FROM);
	}
}
