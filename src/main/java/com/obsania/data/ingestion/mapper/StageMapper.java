/*
 * Declares the two-way mapping between Stage and StageDto, provided as a Spring bean.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.StageDto;
import com.obsania.data.ingestion.model.Stage;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface StageMapper {
    StageDto stageToStageDto(Stage stage);
    Stage stageDtoToStage(StageDto stageDto);
}
