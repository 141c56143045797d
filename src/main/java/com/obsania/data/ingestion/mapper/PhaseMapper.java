/*
 * MapStruct contract converting Phase to a full PhaseDto or a PhaseListingNameDto and back, with
 * each direction declared separately and the implementation provided as a Spring bean.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.PhaseDto;
import com.obsania.data.ingestion.dto.PhaseListingNameDto;
import com.obsania.data.ingestion.model.Phase;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface PhaseMapper {

    Phase phaseDtoToPhase(PhaseDto phaseDto);

    PhaseDto phaseToPhaseDto(Phase phase);

    Phase phaseListingNameDtoToPhase(PhaseListingNameDto phaseListingNameDto);

    PhaseListingNameDto phaseToPhaseListingNameDto(Phase phase);

}
