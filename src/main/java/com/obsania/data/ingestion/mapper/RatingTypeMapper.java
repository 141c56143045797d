/*
 * Declares the two-way conversion between RatingType and RatingTypeDto; Spring exposes the
 * implementation as a bean.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.RatingTypeDto;
import com.obsania.data.ingestion.model.RatingType;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface RatingTypeMapper {
    RatingType ratingTypeDtoToRatingType(RatingTypeDto ratingTypeDto);

    RatingTypeDto ratingTypeToRatingTypeDto(RatingType ratingType);
}
