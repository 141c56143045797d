/*
 * Converts rating groups between the persistence model and the transfer object, in both
 * directions. Each method copies fields one by one and keeps no shared state. Both directions set
 * the same seven properties: id, name, note and the four audit fields created, createdBy, updated
 * and updatedBy. A null argument yields null rather than an empty object. As a Spring component,
 * it is injected wherever RatingGroupMapper is requested.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.RatingGroupDto;
import com.obsania.data.ingestion.model.RatingGroup;

import org.springframework.stereotype.Component;

@Component
public class RatingGroupMapperImpl implements RatingGroupMapper {

    @Override
    public RatingGroup ratingGroupDtoToRatingGroup(RatingGroupDto ratingGroupDto) {
        // Null in gives null out, so callers that map an optional relation need no null check of
        // their own.
        if ( ratingGroupDto == null ) {
            return null;
        }

        RatingGroup ratingGroup = new RatingGroup();

        ratingGroup.setRatingGroupId( ratingGroupDto.getRatingGroupId() );
        ratingGroup.setRatingGroupName( ratingGroupDto.getRatingGroupName() );
        ratingGroup.setNote( ratingGroupDto.getNote() );
        ratingGroup.setCreated( ratingGroupDto.getCreated() );
        ratingGroup.setCreatedBy( ratingGroupDto.getCreatedBy() );
        ratingGroup.setUpdated( ratingGroupDto.getUpdated() );
        ratingGroup.setUpdatedBy( ratingGroupDto.getUpdatedBy() );

        return ratingGroup;
    }

    @Override
    public RatingGroupDto ratingGroupToRatingGroupDto(RatingGroup ratingGroup) {
        if ( ratingGroup == null ) {
            return null;
        }

        RatingGroupDto ratingGroupDto = new RatingGroupDto();

        ratingGroupDto.setCreated( ratingGroup.getCreated() );
        ratingGroupDto.setCreatedBy( ratingGroup.getCreatedBy() );
        ratingGroupDto.setUpdated( ratingGroup.getUpdated() );
        ratingGroupDto.setUpdatedBy( ratingGroup.getUpdatedBy() );
        ratingGroupDto.setRatingGroupId( ratingGroup.getRatingGroupId() );
        ratingGroupDto.setRatingGroupName( ratingGroup.getRatingGroupName() );
        ratingGroupDto.setNote( ratingGroup.getNote() );

        return ratingGroupDto;
    }
}
