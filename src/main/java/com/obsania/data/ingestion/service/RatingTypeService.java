/*
 * Declares one method that lists rating types as RatingTypeDto values.
 */
package com.obsania.data.ingestion.service;

import com.obsania.data.ingestion.dto.RatingTypeDto;

import java.util.List;

public interface RatingTypeService {

	List<RatingTypeDto> getAllRatingTypes();
}
