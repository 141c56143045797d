/* The filter of the phase listing. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PhaseFilterDto extends BaseFilterDto {
	/**
	 * Returns created and created_by as well as the update audit columns.
	 */
	private static final String COLUMNS = "phase_id, phase_name, note, created, created_by, updated, updated_by";
	private static final String FROM = "Phase";

	private String phaseId;
	private String phaseName;
	private String note;

	@Override
	protected Object[] columnsAndValues() {
		// All three pairs are text, so each set one is an ILIKE: phaseName 'ab' gives the
		// parameter '%ab%'.
		return new Object[] { "phase_id", phaseId, "phase_name", phaseName, "note", note };
	}

	public String filterBuilder() {
		return query(COLUMNS, FROM);
	}

	/**
	 * Counts over the same conditions as filterBuilder.
	 */
	public String filterCountBuilder() {
		return query("COUNT(*)", FROM);
	}
}
