/* A department as the API reads and writes it. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DepartmentDto extends BaseDto {
	private String departmentId;
	private String departmentName;
	private String note;
}
