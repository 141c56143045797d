/* One row of the stage listing. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class StageFilterInfoDto {
	private String stageId;
	private String stageName;
	private String objectName;
	private String departmentId;
	/**
	 * rank is an Integer and may hold null, while gender and status are primitive booleans that
	 * cannot.
	 */
	private Integer rank;
	private boolean gender;
	private String createdBy;
	private boolean status;
}
