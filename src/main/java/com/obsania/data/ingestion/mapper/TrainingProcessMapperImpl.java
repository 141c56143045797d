/*
 * Converts training processes by copying eight properties: process id, name, version,
 * contentUpdate and the four audit fields. The full dto and the view dto are filled by identical
 * code, so both receive the same eight values. The reverse method reads those eight values back
 * from the full dto. Null input gives null in every method.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.TrainingProcessDto;
import com.obsania.data.ingestion.dto.TrainingProcessViewDto;
import com.obsania.data.ingestion.model.TrainingProcess;

import org.springframework.stereotype.Component;

@Component
public class TrainingProcessMapperImpl implements TrainingProcessMapper {

    /**
     * Neither this method nor the view method below calls the other, so a field added to
     * TrainingProcess has to be added to both.
     */
    @Override
    public TrainingProcessDto trainingProcessToTrainingProcessDto(TrainingProcess trainingProcess) {
        if ( trainingProcess == null ) {
            return null;
        }

        TrainingProcessDto trainingProcessDto = new TrainingProcessDto();

        trainingProcessDto.setCreated( trainingProcess.getCreated() );
        trainingProcessDto.setCreatedBy( trainingProcess.getCreatedBy() );
        trainingProcessDto.setUpdated( trainingProcess.getUpdated() );
        trainingProcessDto.setUpdatedBy( trainingProcess.getUpdatedBy() );
        trainingProcessDto.setProcessId( trainingProcess.getProcessId() );
        trainingProcessDto.setProcessName( trainingProcess.getProcessName() );
        trainingProcessDto.setVersion( trainingProcess.getVersion() );
        trainingProcessDto.setContentUpdate( trainingProcess.getContentUpdate() );

        return trainingProcessDto;
    }

    /**
     * Fills the view dto with the same eight values as the full dto; nothing is hidden or derived
     * for the view.
     */
    @Override
    public TrainingProcessViewDto trainingProcessToTrainingProcessViewDto(TrainingProcess trainingProcess) {
        if ( trainingProcess == null ) {
            return null;
        }

        TrainingProcessViewDto trainingProcessViewDto = new TrainingProcessViewDto();

        trainingProcessViewDto.setCreated( trainingProcess.getCreated() );
        trainingProcessViewDto.setCreatedBy( trainingProcess.getCreatedBy() );
        trainingProcessViewDto.setUpdated( trainingProcess.getUpdated() );
        trainingProcessViewDto.setUpdatedBy( trainingProcess.getUpdatedBy() );
        trainingProcessViewDto.setProcessId( trainingProcess.getProcessId() );
        trainingProcessViewDto.setProcessName( trainingProcess.getProcessName() );
        trainingProcessViewDto.setVersion( trainingProcess.getVersion() );
        trainingProcessViewDto.setContentUpdate( trainingProcess.getContentUpdate() );

        return trainingProcessViewDto;
    }

    /**
     * Version and contentUpdate are taken from the dto as given and are not incremented or
     * recalculated here, so the new version is whatever the caller put in the dto.
     */
    @Override
    public TrainingProcess trainingProcessDtoToTrainingProcess(TrainingProcessDto trainingProcessDto) {
        if ( trainingProcessDto == null ) {
            return null;
        }

        TrainingProcess trainingProcess = new TrainingProcess();

        trainingProcess.setProcessId( trainingProcessDto.getProcessId() );
        trainingProcess.setVersion( trainingProcessDto.getVersion() );
        trainingProcess.setProcessName( trainingProcessDto.getProcessName() );
        trainingProcess.setContentUpdate( trainingProcessDto.getContentUpdate() );
        trainingProcess.setCreated( trainingProcessDto.getCreated() );
        trainingProcess.setCreatedBy( trainingProcessDto.getCreatedBy() );
        trainingProcess.setUpdated( trainingProcessDto.getUpdated() );
        trainingProcess.setUpdatedBy( trainingProcessDto.getUpdatedBy() );

        return trainingProcess;
    }
}
