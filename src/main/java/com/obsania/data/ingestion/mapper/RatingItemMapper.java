/*
 * Declares conversions between the RatingItem model and four transfer shapes: the full dto, an
 * info view, an active view and an attitude view. The Spring component model makes the
 * implementation an injectable bean. The info view goes one way only, from the model; no method
 * turns it back into a RatingItem.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.RatingItemActiveDto;
import com.obsania.data.ingestion.dto.RatingItemAttitudeDto;
import com.obsania.data.ingestion.dto.RatingItemDto;
import com.obsania.data.ingestion.dto.RatingItemInfoDto;
import com.obsania.data.ingestion.model.RatingItem;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface RatingItemMapper {
    RatingItem ratingItemDtoToRatingItem(RatingItemDto ratingItemDto);

    RatingItemDto ratingItemToRatingItemDto(RatingItem ratingItem);

    RatingItemInfoDto ratingItemToRatingItemInfoDto(RatingItem ratingItem);

    RatingItemActiveDto ratingItemToRatingItemActiveDto(RatingItem ratingItem);

    RatingItem ratingItemActiveDtoToRatingItem(RatingItemActiveDto ratingItemActiveDto);

    RatingItemAttitudeDto ratingItemToRatingItemAttitudeDto(RatingItem ratingItem);

    RatingItem ratingItemAttitudeDtoToRatingItem(RatingItemAttitudeDto ratingItemAttitudeDto);
}
