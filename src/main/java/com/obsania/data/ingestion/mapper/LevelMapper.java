/*
 * MapStruct contract converting a Level entity to a LevelDto and back, exposed as a Spring bean.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.LevelDto;
import com.obsania.data.ingestion.model.Level;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface LevelMapper {
    LevelDto levelToLevelDto(Level level);

    Level levelDtoToLevel(LevelDto levelDto);
}
