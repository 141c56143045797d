/* One version of a training process with the path of its file. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TrainingProcessViewDto extends BaseDto {
	private String processId;
	private String processName;
	private int version;
	private String contentUpdate;
	private String fileName;
}
