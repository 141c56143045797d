/*
 * Converts rating types between model and dto with plain field copies over six properties: id,
 * name and the four audit fields. Null input gives null output in both directions, and no state is
 * shared between calls.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.RatingTypeDto;
import com.obsania.data.ingestion.model.RatingType;

import org.springframework.stereotype.Component;

@Component
public class RatingTypeMapperImpl implements RatingTypeMapper {

    @Override
    public RatingType ratingTypeDtoToRatingType(RatingTypeDto ratingTypeDto) {
        if ( ratingTypeDto == null ) {
            return null;
        }

        RatingType ratingType = new RatingType();

        ratingType.setRatingTypeId( ratingTypeDto.getRatingTypeId() );
        ratingType.setRatingTypeName( ratingTypeDto.getRatingTypeName() );
        ratingType.setCreated( ratingTypeDto.getCreated() );
        ratingType.setCreatedBy( ratingTypeDto.getCreatedBy() );
        ratingType.setUpdated( ratingTypeDto.getUpdated() );
        ratingType.setUpdatedBy( ratingTypeDto.getUpdatedBy() );

        return ratingType;
    }

    /**
     * Sets the same fields as the rating type helper in RatingItemMapperImpl. That helper does not
     * call this class, so both need editing if RatingType gains a field.
     */
    @Override
    public RatingTypeDto ratingTypeToRatingTypeDto(RatingType ratingType) {
        if ( ratingType == null ) {
            return null;
        }

        RatingTypeDto ratingTypeDto = new RatingTypeDto();

        ratingTypeDto.setCreated( ratingType.getCreated() );
        ratingTypeDto.setCreatedBy( ratingType.getCreatedBy() );
        ratingTypeDto.setUpdated( ratingType.getUpdated() );
        ratingTypeDto.setUpdatedBy( ratingType.getUpdatedBy() );
        ratingTypeDto.setRatingTypeId( ratingType.getRatingTypeId() );
        ratingTypeDto.setRatingTypeName( ratingType.getRatingTypeName() );

        return ratingTypeDto;
    }
}
