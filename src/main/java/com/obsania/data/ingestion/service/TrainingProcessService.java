/*
 * Declares operations on training processes keyed by a process id plus an int version. They cover
 * listing a process's versions, saving, upgrading to a new version, viewing one version, single
 * and bulk delete with a bulk check, paged listing and file download. Bulk calls take a KeyDto,
 * and the check returns IdVersionDto pairs. Save and upgrade declare only IOException, while
 * deletes and listings declare SviException.
 */
package com.obsania.data.ingestion.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdVersionDto;
import com.obsania.common.dto.KeyDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.TrainingProcessDto;
import com.obsania.data.ingestion.dto.TrainingProcessViewDto;
import com.obsania.data.ingestion.model.TrainingProcess;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.Resource;

public interface TrainingProcessService {

	/**
	 * Get version of process
	 *
	 * @param processId
	 * @return List
	 * @throws SviException
	 */
	List<Integer> getVersionByProcessId(String processId) throws SviException;

	/**
	 * Get all process dto
	 *
	 * @return List<TrainingProcessDto>
	 * @throws SviException
	 */
	List<TrainingProcessDto> findAllProcess() throws SviException;

	/**
	 * Save process
	 *
	 * @param trainingProcessDto
	 * @param req
	 * @return TrainingProcess
	 * @throws IOException
	 */
	TrainingProcess saveTrainingProcess(TrainingProcessDto trainingProcessDto, HttpServletRequest req)
			throws IOException;

	/**
	 * Takes the same TrainingProcessDto and request as saveTrainingProcess and returns a
	 * TrainingProcess. getVersionByProcessId returns the Integer versions that a process id has.
	 */
	TrainingProcess upgradeVersionTrainingProcess(TrainingProcessDto trainingProcessDto, HttpServletRequest req)
			throws IOException;

	/**
	 * Find by process id and version
	 *
	 * @param processId
	 * @param version
	 * @return TrainingProcessViewDto
	 */
	TrainingProcessViewDto findByProcessIdAndVersion(String processId, int version);

	/**
	 * Deletes one process by id and version together and returns a Long. Unlike the id-and-version
	 * delete in DocumentService, it declares SviException.
	 */
	Long deleteTrainingProcessByKey(String processId, int version, HttpServletRequest req) throws SviException;

	/**
	 * Delete multiple process
	 *
	 * @param idsDto
	 * @param req
	 * @return Long
	 * @throws SviException
	 */
	Long deleteMultipleTrainingProcess(KeyDto idsDto, HttpServletRequest req) throws SviException;

	/**
	 * Validate delete multiple process
	 *
	 * @param idsDto
	 * @return
	 * @throws SviException List
	 */
	List<IdVersionDto> validateDeleteMultipleTrainingProcess(KeyDto idsDto) throws SviException;

	/**
	 * Paged listing of TrainingProcessDto, declaring Jackson parse and mapping exceptions and
	 * IOException on top of SviException.
	 */
	PageDto<TrainingProcessDto> getProcess(String filter, int page, int size, String sortBy, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

	/**
	 * Returns a Spring Resource for a file name and declares IOException, unlike the document
	 * download.
	 */
	Resource downloadFile(String fileName) throws IOException;

}
