/*
 * Converts Phase to and from PhaseDto, which copies id, name, note and the four audit fields, and
 * PhaseListingNameDto, which copies only id and name. Every method builds a fresh target and
 * returns null for null input.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.PhaseDto;
import com.obsania.data.ingestion.dto.PhaseListingNameDto;
import com.obsania.data.ingestion.model.Phase;

import org.springframework.stereotype.Component;

@Component
public class PhaseMapperImpl implements PhaseMapper {

    /**
     * Sets all seven fields that phaseToPhaseDto reads, so converting either way and back keeps
     * them.
     */
    @Override
    public Phase phaseDtoToPhase(PhaseDto phaseDto) {
        if (phaseDto == null) {
            return null;
        } else {
            Phase phase = new Phase();
            phase.setPhaseId(phaseDto.getPhaseId());
            phase.setPhaseName(phaseDto.getPhaseName());
            phase.setNote(phaseDto.getNote());
            phase.setCreated(phaseDto.getCreated());
            phase.setCreatedBy(phaseDto.getCreatedBy());
            phase.setUpdated(phaseDto.getUpdated());
            phase.setUpdatedBy(phaseDto.getUpdatedBy());
            return phase;
        }
    }

    @Override
    public PhaseDto phaseToPhaseDto(Phase phase) {
        if (phase == null) {
            return null;
        } else {
            PhaseDto phaseDto = new PhaseDto();
            phaseDto.setCreated(phase.getCreated());
            phaseDto.setCreatedBy(phase.getCreatedBy());
            phaseDto.setUpdated(phase.getUpdated());
            phaseDto.setUpdatedBy(phase.getUpdatedBy());
            phaseDto.setPhaseId(phase.getPhaseId());
            phaseDto.setPhaseName(phase.getPhaseName());
            phaseDto.setNote(phase.getNote());
            return phaseDto;
        }
    }

    /**
     * A Phase built from a listing DTO has only id and name; note and audit fields stay as a new
     * Phase starts.
     */
    @Override
    public Phase phaseListingNameDtoToPhase(PhaseListingNameDto phaseListingNameDto) {
        if (phaseListingNameDto == null) {
            return null;
        } else {
            Phase phase = new Phase();
            phase.setPhaseId(phaseListingNameDto.getPhaseId());
            phase.setPhaseName(phaseListingNameDto.getPhaseName());
            return phase;
        }
    }


    /**
     * Drops note and the audit fields, so converting this result back with
     * phaseListingNameDtoToPhase does not restore them.
     */
    @Override
    public PhaseListingNameDto phaseToPhaseListingNameDto(Phase phase) {
        if (phase == null) {
            return null;
        } else {
            PhaseListingNameDto phaseDto = new PhaseListingNameDto();
            phaseDto.setPhaseId(phase.getPhaseId());
            phaseDto.setPhaseName(phase.getPhaseName());
            return phaseDto;
        }
    }
}
