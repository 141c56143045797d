/*
 * Declares the department operations callers can use: listing all departments, fetching one by id,
 * saving and updating from a DepartmentDto, deleting one or many, checking a bulk delete, and
 * paging a filtered list. Reads return DepartmentDto, but save and update return the Department
 * model, so callers that need a DTO after a write must convert it. Each method that changes data
 * also takes the HttpServletRequest of the current call. Every method declares SviException.
 */
package com.obsania.data.ingestion.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.DepartmentDto;
import com.obsania.data.ingestion.model.Department;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface DepartmentService {

	/**
	 * Get all department
	 *
	 * @return List<DepartmentDto>
	 * @throws SviException
	 */
	List<DepartmentDto> findAllDepartment() throws SviException;

	/**
	 * Save department
	 *
	 * @param departmentDto
	 * @param request
	 * @return Department
	 * @throws SviException
	 */
	Department saveDepartment(DepartmentDto departmentDto, HttpServletRequest request) throws SviException;

	/**
	 * Update department
	 *
	 * @param departmentDto
	 * @param request
	 * @return Department
	 * @throws SviException
	 */
	Department updateDepartment(DepartmentDto departmentDto, HttpServletRequest request) throws SviException;

	/**
	 * Find by department id
	 *
	 * @param departmentId
	 * @return DepartmentDto
	 * @throws SviException
	 */
	DepartmentDto findByDepartmentId(String departmentId) throws SviException;

	/**
	 * Delete department by id
	 *
	 * @param departmentId
	 * @param request
	 * @return Long
	 * @throws SviException
	 */
	Long deleteDepartmentByDepartmentId(String departmentId, HttpServletRequest request) throws SviException;

	/**
	 * Bulk delete over the ids carried in an IdDto. It returns a Long, as the single delete does,
	 * and takes the same IdDto type as validateDeleteMultipleDepartment.
	 */
	Long deleteMultipleDepartment(IdDto departmentIdsDto, HttpServletRequest request) throws SviException;

	/**
	 * Takes the same IdDto as deleteMultipleDepartment and returns String values rather than a
	 * count. Unlike the delete, it needs no request.
	 */
	List<String> validateDeleteMultipleDepartment(IdDto departmentIdsDto) throws SviException;

	/**
	 * page and size pick the slice, and sortField and sortType pick the order. Besides
	 * SviException it declares Jackson's parse and mapping exceptions and IOException, which
	 * callers must handle or rethrow.
	 */
	PageDto<DepartmentDto> getDepartments(String filter, int page, int size, String sortField, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

}
