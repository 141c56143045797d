/*
 * MapStruct contract converting a RatingGroup entity to a RatingGroupDto and back, with its
 * implementation registered as a Spring bean.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.RatingGroupDto;
import com.obsania.data.ingestion.model.RatingGroup;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface RatingGroupMapper {

    RatingGroup ratingGroupDtoToRatingGroup(RatingGroupDto ratingGroupDto);

    RatingGroupDto ratingGroupToRatingGroupDto(RatingGroup ratingGroup);
}
