/*
 * Converts stages between model and dto by copying eleven properties: id, name, rank, gender,
 * status, note, department id and the four audit fields. Both directions set the same set of
 * properties. Null in gives null out.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.StageDto;
import com.obsania.data.ingestion.model.Stage;

import org.springframework.stereotype.Component;

@Component
public class StageMapperImpl implements StageMapper {

    @Override
    public StageDto stageToStageDto(Stage stage) {
        if ( stage == null ) {
            return null;
        }

        StageDto stageDto = new StageDto();

        stageDto.setCreated( stage.getCreated() );
        stageDto.setCreatedBy( stage.getCreatedBy() );
        stageDto.setUpdated( stage.getUpdated() );
        stageDto.setUpdatedBy( stage.getUpdatedBy() );
        stageDto.setStageId( stage.getStageId() );
        stageDto.setStageName( stage.getStageName() );
        stageDto.setRank( stage.getRank() );
        // Gender and status are read through is-style getters and passed to the dto's setters
        // unchanged.
        stageDto.setGender( stage.isGender() );
        stageDto.setStatus( stage.isStatus() );
        stageDto.setNote( stage.getNote() );
        stageDto.setDepartmentId( stage.getDepartmentId() );

        return stageDto;
    }

    @Override
    public Stage stageDtoToStage(StageDto stageDto) {
        if ( stageDto == null ) {
            return null;
        }

        Stage stage = new Stage();

        stage.setStageId( stageDto.getStageId() );
        stage.setStageName( stageDto.getStageName() );
        // Rank, department id and the two flags are copied without any check of range, or of
        // whether the department exists.
        stage.setRank( stageDto.getRank() );
        stage.setGender( stageDto.isGender() );
        stage.setStatus( stageDto.isStatus() );
        stage.setNote( stageDto.getNote() );
        stage.setDepartmentId( stageDto.getDepartmentId() );
        stage.setCreated( stageDto.getCreated() );
        stage.setCreatedBy( stageDto.getCreatedBy() );
        stage.setUpdated( stageDto.getUpdated() );
        stage.setUpdatedBy( stageDto.getUpdatedBy() );

        return stage;
    }
}
