/*
 * Serves HTTP endpoints for stages, plus a list of levels, under /data-ingestion/stage, delegating
 * to StageService and LevelService. Create, update, get-by-id, delete and filter resolve the
 * caller's role ids first: writes and deletes need role 8, and reads accept 7 or 8. The plain
 * list, active, department and /client endpoints skip that lookup. Create and update both key off
 * findByStageId: create requires the id to be absent and update requires it present, and both then
 * run the same validateStage. Deletes check existence first and map the service's in-use sentinel
 * to an error code.
 */
package com.obsania.data.ingestion.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.enums.StageEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.common.utils.Contants;
import com.obsania.data.ingestion.dto.LevelDto;
import com.obsania.data.ingestion.dto.StageDto;
import com.obsania.data.ingestion.service.LevelService;
import com.obsania.data.ingestion.service.StageService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = { "Stage" })
@RestController
@RequestMapping("/data-ingestion/stage")
public class StageController {

	@Autowired
	private StageService stageService;

	@Autowired
	private LevelService levelService;

	@Autowired
	private CheckRoleService checkRoleService;

	@ApiOperation("Get all levels")
	@GetMapping("/levels")
	public ApiResponse<List<LevelDto>> getAllLevels() throws SviException {
		// This is the only use of LevelService here. It returns all levels wrapped with 200 and no
		// role lookup.
		return new ApiResponse<>(levelService.findAllLevel(), HttpStatus.OK);
	}

	@ApiOperation("Get all stage")
	@GetMapping
	public ApiResponse<List<StageDto>> getAllStages() throws SviException {
		return new ApiResponse<>(stageService.findAllStage(), HttpStatus.OK);
	}

	@ApiOperation("Get all stage active")
	@GetMapping("/stage-active")
	public ApiResponse<List<StageDto>> getAllStagesActive() throws SviException {
		// Passing true selects active stages. The client variant below makes the same call but
		// returns the bare list.
		return new ApiResponse<>(stageService.findStageByStatus(true), HttpStatus.OK);
	}

	@ApiOperation("Get all stage active for client")
	@GetMapping("/client/stage-active")
	public List<StageDto> getClientAllStagesActive() throws SviException {
		return stageService.findStageByStatus(true);
	}

	@ApiOperation("Save stage")
	@PostMapping
	public ApiResponse<Object> addStage(HttpServletRequest request, @RequestBody StageDto stageDto)
			throws SviException {
		List<Integer> roles = checkRoleService
				.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if (roles.contains(8)) {
			// The id is checked before validation. If it already exists, the method answers
			// STAGE_ID_EXISTED with 400 and validateStage never runs.
			StageDto stage = stageService.findByStageId(stageDto.getStageId());
			if (Objects.isNull(stage)) {
				// validateStage returns error codes. A null or empty list means valid, and any
				// code is returned with 400 before saving.
				List<String> codes = stageService.validateStage(stageDto);
				if (codes != null && !codes.isEmpty()) {
					return new ApiResponse<Object>(codes, HttpStatus.BAD_REQUEST);
				}
				return new ApiResponse<>(stageService.saveStage(stageDto, request), HttpStatus.OK);
			}
			return new ApiResponse<>(StageEnum.STAGE_ID_EXISTED.getCode(), HttpStatus.BAD_REQUEST);
		}
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}

	@ApiOperation("Update stage")
	@PutMapping
	public ApiResponse<Object> updateStage(HttpServletRequest request, @RequestBody StageDto stageDto)
			throws SviException {
		List<Integer> roles = checkRoleService
				.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if (roles.contains(8)) {
			// Update reverses create's check: an unknown id gives STAGE_NOT_EXIST with 400. Only
			// an existing stage goes through the shared validator and then updateStage.
			StageDto stage = stageService.findByStageId(stageDto.getStageId());
			if (Objects.isNull(stage)) {
				return new ApiResponse<>(StageEnum.STAGE_NOT_EXIST.getCode(), HttpStatus.BAD_REQUEST);
			}
			List<String> codes = stageService.validateStage(stageDto);
			if (codes != null && !codes.isEmpty()) {
				return new ApiResponse<Object>(codes, HttpStatus.BAD_REQUEST);
			}
			return new ApiResponse<>(stageService.updateStage(stageDto, request), HttpStatus.OK);
		}
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}

	@ApiOperation("Get stage by stageId")
	@GetMapping("/{stageId}")
	public ApiResponse<Object> getStageById(@PathVariable(name = "stageId") String stageId) throws SviException {
		List<Integer> roles = checkRoleService
				.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		// Read access accepts role 7 or 8. A missing stage returns the STAGE_NOT_EXIST code with
		// status 204.
		if (roles.contains(8) || roles.contains(7)) {
			StageDto stage = stageService.findByStageId(stageId);
			if (Objects.isNull(stage)) {
				return new ApiResponse<>(StageEnum.STAGE_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
			}
			return new ApiResponse<>(stage, HttpStatus.OK);
		}
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}

	@ApiOperation("Get stage by stageId for client")
	@GetMapping("/client/{stageId}")
	public StageDto getClientStageById(@PathVariable(name = "stageId") String stageId) throws SviException {
		// Unlike the admin lookup, there is no role check and no null check here, so an unknown id
		// returns whatever findByStageId gives back.
		return stageService.findByStageId(stageId);

	}

	@ApiOperation("Get stage by departmentId")
	@GetMapping("/department/{departmentId}")
	public List<StageDto> findStageByDepartmentId(@PathVariable(name = "departmentId") String departmentId)
			throws SviException {
		// No role lookup. The service's list is returned unwrapped.
		return stageService.findStageByDepartmentId(departmentId);
	}

	@ApiOperation("Delete stage by stageId")
	@DeleteMapping("/{stageId}")
	public ApiResponse<Object> deleteStageByStageId(HttpServletRequest request,
			@PathVariable(name = "stageId") String stageId) throws SviException {
		List<Integer> roles = checkRoleService
				.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if (roles.contains(8)) {
			StageDto stage = stageService.findByStageId(stageId);
			if (Objects.isNull(stage)) {
				return new ApiResponse<>(StageEnum.STAGE_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
			}

			// The result is either a deletion count or the Contants.STAGE_IS_USING sentinel. The
			// sentinel maps to STAGE_IS_USING with 400, and any other value is the 200 payload.
			Long number = stageService.deleteStageByStageId(stageId, request);
			if(Contants.STAGE_IS_USING == number) {
				return new ApiResponse<>(StageEnum.STAGE_IS_USING.getCode(), HttpStatus.BAD_REQUEST);
			}
			return new ApiResponse<>(number, HttpStatus.OK);
		}
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}

	@ApiOperation("Multiple delete stage by stageId")
	@PostMapping("/multiple-delete")
	public ApiResponse<Object> deleteMultipleStagesById(HttpServletRequest request, @RequestBody IdDto idDto)
			throws SviException {
		List<Integer> roles = checkRoleService
				.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if (roles.contains(8)) {
			// The whole id batch is validated first. Any returned code aborts with 400, so no
			// stage in the batch is deleted.
			List<String> codes = stageService.validateDeleteMultipleStage(idDto);
			if (codes != null && !codes.isEmpty()) {
				return new ApiResponse<Object>(codes, HttpStatus.BAD_REQUEST);
			}
			return new ApiResponse<>(stageService.deleteMultipleStage(idDto, request), HttpStatus.OK);
		}
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}

	@ApiOperation("Get filter stages")
	@GetMapping("/all_stages")
	public ApiResponse<Object> getStages(@RequestParam("filter") String filter,
			@RequestParam(value = "page", required = false, defaultValue = "0") int page,
			@RequestParam(value = "size", required = false, defaultValue = "10") int size,
			@RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,
			@RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
			HttpServletRequest request) throws JsonParseException, JsonMappingException, SviException, IOException {
		List<Integer> roles = checkRoleService
				.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if (roles.contains(8) || roles.contains(7)) {
			// Defaults match the rating item filter: page 0, size 10, sorted by "updated" DESC.
			// The raw filter string is forwarded to getStages.
			return new ApiResponse<>(stageService.getStages(filter, page, size, sortBy, sortOrder), HttpStatus.OK);
		}
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}
}
