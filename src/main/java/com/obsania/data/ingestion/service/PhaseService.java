/*
 * Declares phase operations: create, update, fetch, paged filter, name listings, a duplicate-name
 * check, and single or bulk delete with a matching check. Create and update take and return
 * PhaseDto. Fetching comes in two forms: findPhaseByPhaseId returns the Phase model, while
 * findPhaseDtoByPhaseId returns PhaseDto. Only the filter and the two bulk methods declare checked
 * exceptions.
 */
package com.obsania.data.ingestion.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.PhaseDto;
import com.obsania.data.ingestion.dto.PhaseListingNameDto;
import com.obsania.data.ingestion.model.Phase;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public interface PhaseService {

	/**
	 * Create phase
	 * 
	 * @param phase
	 * @param req
	 * @return
	 */
	PhaseDto createPhase(PhaseDto phase, HttpServletRequest req);

	/**
	 * Find phase by id
	 * 
	 * @param phaseId
	 * @return
	 */
	Phase findPhaseByPhaseId(String phaseId);

	/**
	 * Update phase
	 * 
	 * @param phaseDto
	 * @param req
	 * @return
	 */
	PhaseDto updatePhase(PhaseDto phaseDto, HttpServletRequest req);

	/**
	 * 
	 * @param filter
	 * @param page
	 * @param size
	 * @param sortBy
	 * @param sortType
	 * @return
	 * @throws SviException
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	PageDto<PhaseDto> filterPhases(String filter, int page, int size, String sortBy, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

	/**
	 * Delete phase
	 * 
	 * @param phaseId
	 * @param req
	 * @return
	 */
	Long deletePhaseByPhaseId(String phaseId, HttpServletRequest req);

	/**
	 * 
	 * @param phaseId
	 * @return
	 */
	PhaseDto findPhaseDtoByPhaseId(String phaseId);

	/**
	 * Returns plain String values and takes no parameters. It declares no checked exception.
	 */
	List<String> getAllPhaseForClient();

	/**
	 * Returns PhaseListingNameDto rows and takes no filter, paging or sorting arguments, unlike
	 * filterPhases.
	 */
	List<PhaseListingNameDto> getPhasesWithName();

	/**
	 * Takes only a name, with no phase id, and returns a boolean. Callers checking a rename
	 * therefore cannot tell it which phase to leave out.
	 */
	boolean isDuplicatePhaseName(String phaseName);

	/**
	 * Delete multiple phase
	 * 
	 * @param idsDto
	 * @param req
	 * @return
	 * @throws SviException
	 */
	Long deleteMultiplePhases(IdDto idsDto, HttpServletRequest req) throws SviException;

	/**
	 * validate delete multiple phases
	 * 
	 * @param idsDto
	 * @return
	 * @throws SviException
	 */
	List<String> validateDeleteMultiplePhase(IdDto idsDto) throws SviException;
}
