/*
 * Declares operations on the object entity, whose model type is written as
 * com.obsania.data.ingestion.model.Object because an unqualified Object in Java would mean
 * java.lang.Object. Reads and listings return ObjectDto, ObjectCourseDto or plain String ids. Save
 * and update take the current HttpServletRequest. The bulk delete is paired with a check,
 * validateDeleteMultipleObject, that takes the same IdDto.
 */
package com.obsania.data.ingestion.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.ObjectCourseDto;
import com.obsania.data.ingestion.dto.ObjectDto;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface ObjectService {

	/**
	 * Get all object
	 *
	 * @return List<ObjectDto>
	 * @throws SviException
	 */
	List<ObjectDto> findAllObject() throws SviException;

	/**
	 * Save object
	 *
	 * @param objectDto
	 * @param request
	 * @return com.obsania.data.ingestion.model.Object
	 * @throws SviException
	 */
	com.obsania.data.ingestion.model.Object saveObject(ObjectDto objectDto, HttpServletRequest request)
			throws SviException;

	/**
	 * Update object
	 *
	 * @param objectDto
	 * @param request
	 * @return com.obsania.data.ingestion.model.Object
	 * @throws SviException
	 */
	com.obsania.data.ingestion.model.Object updateObject(ObjectDto objectDto, HttpServletRequest request)
			throws SviException;

	/**
	 * Find by object id
	 *
	 * @param objectId
	 * @return ObjectDto
	 * @throws SviException
	 */
	ObjectDto findByObjectId(String objectId) throws SviException;

	/**
	 * Delete object by id
	 *
	 * @param objectId
	 * @param request
	 * @return Long
	 * @throws SviException
	 */
	Long deleteObjectByObjectId(String objectId, HttpServletRequest request) throws SviException;

	/**
	 * Delete multiple object
	 *
	 * @param idsDto
	 * @param request
	 * @return Long
	 * @throws SviException
	 */
	Long deleteMultipleObject(IdDto idsDto, HttpServletRequest request) throws SviException;

	/**
	 * Filter object
	 *
	 * @param filter
	 * @param page
	 * @param size
	 * @param sortBy
	 * @param sortType
	 * @return Page of ObjectDto
	 * @throws SviException
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	PageDto<ObjectDto> getObjects(String filter, int page, int size, String sortBy, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

	/**
	 * Get all object ids
	 *
	 * @return List<String>
	 * @throws SviException
	 */
	List<String> findAllObjectIds() throws SviException;

	/**
	 * Returns ObjectCourseDto rows. Unlike most methods here, it declares no SviException.
	 */
	List<ObjectCourseDto> findAllObjectsTraining();

	/**
	 * Has the same return type as findAllObjectsTraining and likewise declares no checked
	 * exception, so the two differ only in which objects they select.
	 */
	List<ObjectCourseDto> findAllObjectsWithoutType();

	/**
	 * validate delete multiple objects
	 *
	 * @param idsDto
	 * @return List
	 * @throws SviException
	 */
	List<String> validateDeleteMultipleObject(IdDto idsDto) throws SviException;
}
