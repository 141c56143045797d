/* The id and name of a phase, for pick lists. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PhaseListingNameDto {
	private String phaseId;
	private String phaseName;
}
