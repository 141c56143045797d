/* One version of a training process, with the uploaded file of a create or upgrade. */
package com.obsania.data.ingestion.dto;

import org.springframework.web.multipart.MultipartFile;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class TrainingProcessDto extends BaseDto {
	private String processId;
	private String processName;
	private int version;
	private String contentUpdate;
	private MultipartFile fileProcess;
}
