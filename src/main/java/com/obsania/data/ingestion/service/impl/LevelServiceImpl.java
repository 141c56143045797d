/*
 * Lists every level by reading the full table from LevelRepository and converting each row with
 * LevelMapper.
 */
package com.obsania.data.ingestion.service.impl;

import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.LevelDto;
import com.obsania.data.ingestion.mapper.LevelMapper;
import com.obsania.data.ingestion.model.Level;
import com.obsania.data.ingestion.repository.LevelRepository;
import com.obsania.data.ingestion.service.LevelService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LevelServiceImpl implements LevelService {
	private static final Logger log = LoggerFactory.getLogger(LevelServiceImpl.class);

	@Autowired
	private LevelRepository levelRepository;
	
	@Autowired
	private LevelMapper levelMapper;

	/**
	 * A null or empty repository result yields an empty list rather than null. Each level maps to
	 * exactly one DTO in repository order.
	 */
	@Override
	public List<LevelDto> findAllLevel() throws SviException {
		List<Level> levels = levelRepository.findAll();
		List<LevelDto> levelDtos = new ArrayList<LevelDto>();
		
		if(levels != null && levels.size() > 0) {
			for(Level level : levels) {
				levelDtos.add(levelMapper.levelToLevelDto(level));
			}
		}
		return levelDtos;
	}
}
