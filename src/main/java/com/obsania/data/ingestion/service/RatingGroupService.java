/*
 * Declares rating group operations: create, update, fetch by id, list all, paged filter, and
 * single or bulk delete with a bulk check. Create and update exchange RatingGroupDto, while fetch
 * by id returns the RatingGroup model. The single delete returns void but the bulk delete returns
 * a Long. Only the filter and the two bulk methods declare checked exceptions; the rest declare
 * none.
 */
package com.obsania.data.ingestion.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.RatingGroupDto;
import com.obsania.data.ingestion.model.RatingGroup;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface RatingGroupService {

	/**
	 * Create rating group
	 *
	 * @param ratingGroupDto
	 * @param req
	 * @return RatingGroupDto
	 */
	RatingGroupDto createRatingGroup(RatingGroupDto ratingGroupDto, HttpServletRequest req);

	/**
	 * Find rating group by id
	 *
	 * @param ratingGroupId
	 * @return RatingGroup
	 */
	RatingGroup findRatingGroupByRatingGroupId(String ratingGroupId);

	/**
	 * Update rating group
	 *
	 * @param ratingGroupDto
	 * @param req
	 * @return RatingGroupDto
	 */
	RatingGroupDto updateRatingGroup(RatingGroupDto ratingGroupDto, HttpServletRequest req);

	/**
	 * Filter rating groups
	 *
	 * @param filter
	 * @param page
	 * @param size
	 * @param sortBy
	 * @param sortType
	 * @return Page of RatingGroupDto
	 * @throws SviException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 * @throws IOException
	 */
	PageDto<RatingGroupDto> filterRatingGroups(String filter, int page, int size, String sortBy, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

	/**
	 * Delete rating group by id
	 *
	 * @param ratingGroupId
	 * @param req
	 */
	void deleteRatingGroupByRatingGroupId(String ratingGroupId, HttpServletRequest req);

	/**
	 * Delete multiple rating group
	 *
	 * @param idsDto
	 * @param req
	 * @return Long
	 * @throws SviException
	 */
	Long deleteMultipleRatingGroups(IdDto idsDto, HttpServletRequest req) throws SviException;

	/**
	 * validate delete multiple rating group
	 *
	 * @param idsDto
	 * @return List
	 * @throws SviException
	 */
	List<String> validateDeleteMultipleRatingGroups(IdDto idsDto) throws SviException;

	/**
	 * Get All Rating Groups
	 * 
	 * @return List<RatingGroupDto>
	 */
	List<RatingGroupDto> getAllRatingGroups();
}
