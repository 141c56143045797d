/* A training phase as the API reads and writes it. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PhaseDto extends BaseDto {
	private String phaseId;
	private String phaseName;
	private String note;
}
