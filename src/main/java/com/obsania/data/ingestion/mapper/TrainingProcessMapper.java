/*
 * Declares conversions for training processes: model to full dto, model to view dto, and full dto
 * back to model. No method turns a view dto back into a model.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.TrainingProcessDto;
import com.obsania.data.ingestion.dto.TrainingProcessViewDto;
import com.obsania.data.ingestion.model.TrainingProcess;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface TrainingProcessMapper {
    TrainingProcessDto trainingProcessToTrainingProcessDto(TrainingProcess trainingProcess);
    TrainingProcessViewDto trainingProcessToTrainingProcessViewDto(TrainingProcess trainingProcess);
    TrainingProcess trainingProcessDtoToTrainingProcess(TrainingProcessDto trainingProcessDto);
}
