/*
 * Converts between Level and LevelDto by copying id, name and the four audit fields onto a new
 * object, and returns null for null input.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.LevelDto;
import com.obsania.data.ingestion.model.Level;

import org.springframework.stereotype.Component;

@Component
public class LevelMapperImpl implements LevelMapper {

    /**
     * Both directions copy the same six fields, so a Level converted to a LevelDto and back keeps
     * its id, name and audit values.
     */
    @Override
    public LevelDto levelToLevelDto(Level level) {
        if(level == null) {
            return null;
        } else {
            LevelDto levelDto = new LevelDto();
            levelDto.setCreated(level.getCreated());
            levelDto.setCreatedBy(level.getCreatedBy());
            levelDto.setUpdated(level.getUpdated());
            levelDto.setUpdatedBy(level.getUpdatedBy());
            levelDto.setLevelId(level.getLevelId());
            levelDto.setLevelName(level.getLevelName());
            return levelDto;
        }
    }

    /**
     * A null levelDto yields null rather than an empty Level.
     */
    @Override
    public Level levelDtoToLevel(LevelDto levelDto) {
        if(levelDto == null) {
            return null;
        } else {
            Level level = new Level();
            level.setLevelId(levelDto.getLevelId());
            level.setLevelName(levelDto.getLevelName());
            level.setCreated(levelDto.getCreated());
            level.setCreatedBy(levelDto.getCreatedBy());
            level.setUpdated(levelDto.getUpdated());
            level.setUpdatedBy(levelDto.getUpdatedBy());

            return level;
        }
    }
}
