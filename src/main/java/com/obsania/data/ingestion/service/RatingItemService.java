/*
 * Declares rating item operations: create and update with separate validations, fetch, paged
 * filtering, and bulk delete with a check. It also has lookups of active items in two kinds, work
 * and attitude, each with a list per object id and a detail per item id. Fetch by id returns the
 * RatingItem model, and getRatingItemInfo takes such a model and returns a RatingItemDto.
 * Validations return lists of Boolean rather than messages.
 */
package com.obsania.data.ingestion.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.RatingItemActiveDto;
import com.obsania.data.ingestion.dto.RatingItemAttitudeDto;
import com.obsania.data.ingestion.dto.RatingItemDto;
import com.obsania.data.ingestion.dto.RatingItemListingDto;
import com.obsania.data.ingestion.model.RatingItem;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface RatingItemService {

	/**
	 * Create rating item
	 *
	 * @param ratingItemDto
	 * @param req
	 * @return RatingItemDto
	 * @throws SviException
	 */
	RatingItemDto createRatingItem(RatingItemDto ratingItemDto, HttpServletRequest req) throws SviException;

	/**
	 * Find rating item by id
	 *
	 * @param ratingItemId
	 * @return RatingItem
	 * @throws SviException
	 */
	RatingItem findRatingItemByRatingItemId(String ratingItemId) throws SviException;

	/**
	 * Check object is using in rating item
	 *
	 * @param objectId
	 * @return boolean
	 * @throws SviException
	 */

	boolean isObjectUsingInRatingItem(String objectId) throws SviException;

	/**
	 * Update rating item
	 *
	 * @param ratingItemDto
	 * @param req
	 * @return RatingItemDto
	 * @throws SviException
	 */
	RatingItemDto updateRatingItem(RatingItemDto ratingItemDto, HttpServletRequest req) throws SviException;

	/**
	 * Filter rating items
	 *
	 * @param filter
	 * @param page
	 * @param size
	 * @param sortBy
	 * @param sortType
	 * @return Page of RatingItemListingDto
	 * @throws SviException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 * @throws IOException
	 */
	PageDto<RatingItemListingDto> filterRatingItems(String filter, int page, int size, String sortBy, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

	/**
	 * Delete rating item by id
	 *
	 * @param ratingItemId
	 * @param req
	 * @return Long
	 */
	Long deleteRatingItemByRatingItemId(String ratingItemId, HttpServletRequest req);

	/**
	 * Delete multiple rating item
	 *
	 * @param req
	 * @param idsDto
	 * @return Long
	 * @throws SviException
	 */
	Long deleteMultipleRatingItemByRatingItemIds(HttpServletRequest req, IdDto idsDto) throws SviException;

	/**
	 * 
	 * @param idsDto
	 * @return
	 * @throws SviException
	 */
	List<String> validateDeleteMutipleRatingItem(IdDto idsDto) throws SviException;

	/**
	 * Get All Rating Items
	 * 
	 * @return List<RatingItemDto>
	 */
	List<RatingItemDto> getAllRatingItems();

	/**
	 * Validation of a RatingItemDto returning Boolean flags; it is paired with
	 * validateUpdateRatingItem, which has the same parameter and result types.
	 */
	List<Boolean> validateRatingItem(RatingItemDto rating) throws SviException;

	/**
	 * Update counterpart of validateRatingItem, with the same parameter and result types, so
	 * callers read both results the same way.
	 */
	List<Boolean> validateUpdateRatingItem(RatingItemDto rating) throws SviException;

	/**
	 * Takes a RatingItem model, such as one returned by findRatingItemByRatingItemId, and returns
	 * a RatingItemDto. It declares no checked exception.
	 */
	RatingItemDto getRatingItemInfo(RatingItem ratingItem);

	/**
	 * Lists RatingItemActiveDto entries for an object id. getInfoRatingItem returns the same type
	 * for a single rating item id.
	 */
	public List<RatingItemActiveDto> getActiveRatingItemWorkByOject(String objectId);

	/**
	 * Single-item detail in the same RatingItemActiveDto type as the list above, keyed by rating
	 * item id instead of object id.
	 */
	public RatingItemActiveDto getInfoRatingItem(String ratingItemId);

	/**
	 * Attitude counterpart of the work list above, returning RatingItemAttitudeDto entries for an
	 * object id.
	 */
	public List<RatingItemAttitudeDto> getActiveRatingItemAttitudeByOject(String objectId);

	/**
	 * Single-item attitude detail, keyed by rating item id and returning the same type as the
	 * attitude list.
	 */
	public RatingItemAttitudeDto getInfoRatingItemAttitude(String ratingItemId);

	/**
	 * Boolean check by object id, separate from isObjectUsingInRatingItem and from the attitude
	 * check below. Unlike isObjectUsingInRatingItem, it declares no SviException.
	 */
	boolean checkIsUsingInProfessionRating(String objectId);

	/**
	 * Attitude counterpart of checkIsUsingInProfessionRating, with the same signature shape.
	 */
	boolean checkIsUsingInAttitudeRating(String objectId);

	/**
	 * get info ratingItem for Client
	 * 
	 * @param objectId
	 * @return RatingItemActiveDto
	 */
	public RatingItemActiveDto getInfoRatingItemForClient(String objectId);
}
