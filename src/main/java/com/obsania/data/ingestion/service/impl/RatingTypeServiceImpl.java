/*
 * Lists every rating type by loading all entities from the repository and converting each one to a
 * DTO through the mapper, keeping the order in which findAll returns them.
 */
package com.obsania.data.ingestion.service.impl;

import com.obsania.data.ingestion.dto.RatingTypeDto;
import com.obsania.data.ingestion.mapper.RatingTypeMapper;
import com.obsania.data.ingestion.model.RatingType;
import com.obsania.data.ingestion.repository.RatingTypeRepository;
import com.obsania.data.ingestion.service.RatingTypeService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RatingTypeServiceImpl implements RatingTypeService {

	private static final Logger log = LoggerFactory.getLogger(RatingTypeServiceImpl.class);

	@Autowired
	RatingTypeRepository ratingTypeRepository;

	@Autowired
	RatingTypeMapper ratingTypeMapper;


	/**
	 * Builds a new list with one DTO per entity, so an empty table gives an empty list.
	 */
	@Override
	public List<RatingTypeDto> getAllRatingTypes() {
		
		List<RatingTypeDto> ratingTypeDtos = new ArrayList<RatingTypeDto>();
		
		List<RatingType> ratingTypes = ratingTypeRepository.findAll();
		
		for(RatingType ratingType : ratingTypes) {
			RatingTypeDto ratingTypeDto = ratingTypeMapper.ratingTypeToRatingTypeDto(ratingType);
			ratingTypeDtos.add(ratingTypeDto);
		}
		
		return ratingTypeDtos;
		
	}
	
	
}
