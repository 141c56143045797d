/* A stage as the API reads and writes it, with the id and name of its object. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class StageDto extends BaseDto {
	private String stageId;
	private String stageName;
	private Integer rank;
	private boolean gender;
	private boolean status;
	private String note;
	private String departmentId;
	private String objectId;
	private String objectName;
}
