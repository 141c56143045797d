/*
 * Declares stage operations: listing all stages, listing by a status flag or by department id, and
 * saving and updating, which return the Stage model. It also covers fetching, single and bulk
 * delete, and paging into StageFilterInfoDto. Two checks return String lists: one on a StageDto
 * and one on a bulk delete. Every method declares SviException.
 */
package com.obsania.data.ingestion.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.StageDto;
import com.obsania.data.ingestion.dto.StageFilterInfoDto;
import com.obsania.data.ingestion.model.Stage;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface StageService {

	/**
	 * Get all stage
	 *
	 * @return List
	 * @throws SviException
	 */
	List<StageDto> findAllStage() throws SviException;

	/**
	 * Find stage by status
	 *
	 * @param status
	 * @return List
	 * @throws SviException
	 */
	List<StageDto> findStageByStatus(boolean status) throws SviException;

	/**
	 * Find stage by department id
	 *
	 * @param departmentId
	 * @return List
	 * @throws SviException
	 */
	List<StageDto> findStageByDepartmentId(String departmentId) throws SviException;

	/**
	 * Save stage
	 *
	 * @param stageDto
	 * @param request
	 * @return
	 * @throws SviException Stage
	 */
	Stage saveStage(StageDto stageDto, HttpServletRequest request) throws SviException;

	/**
	 * Update stage
	 *
	 * @param stageDto
	 * @param request
	 * @return
	 * @throws SviException Stage
	 */
	Stage updateStage(StageDto stageDto, HttpServletRequest request) throws SviException;

	/**
	 * Find by stage id
	 *
	 * @param stageId
	 * @return
	 * @throws SviException StageDto
	 */
	StageDto findByStageId(String stageId) throws SviException;

	/**
	 * Delete stage by stage id
	 *
	 * @param stageId
	 * @param request
	 * @return
	 * @throws SviException Long
	 */
	Long deleteStageByStageId(String stageId, HttpServletRequest request) throws SviException;

	/**
	 * Bulk delete taking an IdDto and returning a Long. validateDeleteMultipleStage takes the same
	 * type.
	 */
	Long deleteMultipleStage(IdDto stageIdsDto, HttpServletRequest request) throws SviException;

	/**
	 * Pages StageFilterInfoDto rather than StageDto, so listing rows differ from what
	 * findByStageId returns. It adds Jackson parse and mapping exceptions and IOException to
	 * SviException.
	 */
	PageDto<StageFilterInfoDto> getStages(String filter, int page, int size, String sortBy, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

	/**
	 * Checks a StageDto and returns String values. Validation in the document and rating item
	 * services returns Boolean lists instead.
	 */
	List<String> validateStage(StageDto stage) throws SviException;

	/**
	 * Check for deleteMultipleStage over the same IdDto, returning String values.
	 */
	List<String> validateDeleteMultipleStage(IdDto stageIdsDto) throws SviException;
}
