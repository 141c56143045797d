/*
 * Implements the rating item conversions by copying properties one at a time, and every method
 * returns null for a null argument. The active and attitude dtos carry only id, name and status.
 * The full dto carries those three plus the four audit fields. The info dto is the only one that
 * also converts the item's group, type and object, through the three protected helpers at the end.
 * No state is kept between calls, so one instance serves all callers.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.ObjectDto;
import com.obsania.data.ingestion.dto.RatingGroupDto;
import com.obsania.data.ingestion.dto.RatingItemActiveDto;
import com.obsania.data.ingestion.dto.RatingItemAttitudeDto;
import com.obsania.data.ingestion.dto.RatingItemDto;
import com.obsania.data.ingestion.dto.RatingItemInfoDto;
import com.obsania.data.ingestion.dto.RatingTypeDto;
import com.obsania.data.ingestion.model.RatingGroup;
import com.obsania.data.ingestion.model.RatingItem;
import com.obsania.data.ingestion.model.RatingType;

import org.springframework.stereotype.Component;

@Component
public class RatingItemMapperImpl implements RatingItemMapper {

    @Override
    public RatingItem ratingItemDtoToRatingItem(RatingItemDto ratingItemDto) {
        if ( ratingItemDto == null ) {
            return null;
        }

        RatingItem ratingItem = new RatingItem();

        ratingItem.setRatingItemId( ratingItemDto.getRatingItemId() );
        ratingItem.setRatingItemName( ratingItemDto.getRatingItemName() );
        ratingItem.setStatus( ratingItemDto.getStatus() );
        ratingItem.setCreated( ratingItemDto.getCreated() );
        ratingItem.setCreatedBy( ratingItemDto.getCreatedBy() );
        ratingItem.setUpdated( ratingItemDto.getUpdated() );
        ratingItem.setUpdatedBy( ratingItemDto.getUpdatedBy() );

        return ratingItem;
    }

    /**
     * Reverse of the method above: it sets the same seven properties, audit fields first, and
     * likewise leaves out the item's relations.
     */
    @Override
    public RatingItemDto ratingItemToRatingItemDto(RatingItem ratingItem) {
        if ( ratingItem == null ) {
            return null;
        }

        RatingItemDto ratingItemDto = new RatingItemDto();

        ratingItemDto.setCreated( ratingItem.getCreated() );
        ratingItemDto.setCreatedBy( ratingItem.getCreatedBy() );
        ratingItemDto.setUpdated( ratingItem.getUpdated() );
        ratingItemDto.setUpdatedBy( ratingItem.getUpdatedBy() );
        ratingItemDto.setRatingItemId( ratingItem.getRatingItemId() );
        ratingItemDto.setRatingItemName( ratingItem.getRatingItemName() );
        ratingItemDto.setStatus( ratingItem.getStatus() );

        return ratingItemDto;
    }

    /**
     * Besides the seven scalar properties, this nests the group, type and object, each converted
     * by its helper below. A null relation on the item therefore appears as null in the dto.
     * Example: an item with a group but no object gets a RatingGroupDto and a null object.
     */
    @Override
    public RatingItemInfoDto ratingItemToRatingItemInfoDto(RatingItem ratingItem) {
        if ( ratingItem == null ) {
            return null;
        }

        RatingItemInfoDto ratingItemInfoDto = new RatingItemInfoDto();

        ratingItemInfoDto.setCreated( ratingItem.getCreated() );
        ratingItemInfoDto.setCreatedBy( ratingItem.getCreatedBy() );
        ratingItemInfoDto.setUpdated( ratingItem.getUpdated() );
        ratingItemInfoDto.setUpdatedBy( ratingItem.getUpdatedBy() );
        ratingItemInfoDto.setRatingItemId( ratingItem.getRatingItemId() );
        ratingItemInfoDto.setRatingItemName( ratingItem.getRatingItemName() );
        // Uses this class's own helper, not the RatingGroupMapper bean, so a change to group
        // mapping has to be made in both places for the two outputs to stay alike.
        ratingItemInfoDto.setRatingGroup( ratingGroupToRatingGroupDto( ratingItem.getRatingGroup() ) );
        ratingItemInfoDto.setRatingType( ratingTypeToRatingTypeDto( ratingItem.getRatingType() ) );
        ratingItemInfoDto.setObject( objectToObjectDto( ratingItem.getObject() ) );
        ratingItemInfoDto.setStatus( ratingItem.getStatus() );

        return ratingItemInfoDto;
    }

    /**
     * Keeps only id, name and status; the audit fields and relations are dropped.
     */
    @Override
    public RatingItemActiveDto ratingItemToRatingItemActiveDto(RatingItem ratingItem) {
        if ( ratingItem == null ) {
            return null;
        }

        RatingItemActiveDto ratingItemActiveDto = new RatingItemActiveDto();

        ratingItemActiveDto.setRatingItemId( ratingItem.getRatingItemId() );
        ratingItemActiveDto.setRatingItemName( ratingItem.getRatingItemName() );
        ratingItemActiveDto.setStatus( ratingItem.getStatus() );

        return ratingItemActiveDto;
    }

    @Override
    public RatingItem ratingItemActiveDtoToRatingItem(RatingItemActiveDto ratingItemActiveDto) {
        if ( ratingItemActiveDto == null ) {
            return null;
        }

        RatingItem ratingItem = new RatingItem();

        ratingItem.setRatingItemId( ratingItemActiveDto.getRatingItemId() );
        ratingItem.setRatingItemName( ratingItemActiveDto.getRatingItemName() );
        ratingItem.setStatus( ratingItemActiveDto.getStatus() );

        return ratingItem;
    }

    /**
     * Copies the same three properties as the active view, into the attitude shape.
     */
    @Override
    public RatingItemAttitudeDto ratingItemToRatingItemAttitudeDto(RatingItem ratingItem) {
        if ( ratingItem == null ) {
            return null;
        }

        RatingItemAttitudeDto ratingItemAttitudeDto = new RatingItemAttitudeDto();

        ratingItemAttitudeDto.setRatingItemId( ratingItem.getRatingItemId() );
        ratingItemAttitudeDto.setRatingItemName( ratingItem.getRatingItemName() );
        ratingItemAttitudeDto.setStatus( ratingItem.getStatus() );

        return ratingItemAttitudeDto;
    }

    /**
     * Mirror of the method above: like the active variant, it fills only id, name and status on a
     * new model.
     */
    @Override
    public RatingItem ratingItemAttitudeDtoToRatingItem(RatingItemAttitudeDto ratingItemAttitudeDto) {
        if ( ratingItemAttitudeDto == null ) {
            return null;
        }

        RatingItem ratingItem = new RatingItem();

        ratingItem.setRatingItemId( ratingItemAttitudeDto.getRatingItemId() );
        ratingItem.setRatingItemName( ratingItemAttitudeDto.getRatingItemName() );
        ratingItem.setStatus( ratingItemAttitudeDto.getStatus() );

        return ratingItem;
    }

    /**
     * Sets the same field set as RatingGroupMapperImpl.ratingGroupToRatingGroupDto: id, name, note
     * and the four audit fields. A missing group maps to null.
     */
    protected RatingGroupDto ratingGroupToRatingGroupDto(RatingGroup ratingGroup) {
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

    /**
     * Copies the id, name and audit fields of a rating type; a null type gives a null dto.
     */
    protected RatingTypeDto ratingTypeToRatingTypeDto(RatingType ratingType) {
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

    /**
     * The parameter uses its full package name because a bare Object would mean java.lang.Object.
     * It copies id, name, objectTraining, linkedObject, note and the audit fields.
     */
    protected ObjectDto objectToObjectDto(com.obsania.data.ingestion.model.Object object) {
        if ( object == null ) {
            return null;
        }

        ObjectDto objectDto = new ObjectDto();

        objectDto.setCreated( object.getCreated() );
        objectDto.setCreatedBy( object.getCreatedBy() );
        objectDto.setUpdated( object.getUpdated() );
        objectDto.setUpdatedBy( object.getUpdatedBy() );
        objectDto.setObjectId( object.getObjectId() );
        objectDto.setObjectName( object.getObjectName() );
        objectDto.setObjectTraining( object.getObjectTraining() );
        objectDto.setLinkedObject( object.getLinkedObject() );
        objectDto.setNote( object.getNote() );

        return objectDto;
    }
}
