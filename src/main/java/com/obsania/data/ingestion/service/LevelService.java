/*
 * Declares one operation that returns levels as a list of LevelDto and may throw SviException.
 */
package com.obsania.data.ingestion.service;

import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.LevelDto;

import java.util.List;

public interface LevelService {

	/**
	 * Get all level
	 *
	 * @return List<LevelDto>
	 * @throws SviException
	 */
	List<LevelDto> findAllLevel() throws SviException;
}
