/*
 * Manages stage records: creating, updating, reading, filtered paging, validating and deleting
 * them, and sending an audit entry through the log client after successful writes. Create and
 * update map the DTO to an entity with StageMapper, attach the linked object looked up by id, and
 * save through StageRepository. Reference checks against the TrainingCode_Stage and StageRating
 * tables run through JdbcTemplate and are shared by the single-delete path and by
 * validateDeleteMultipleStage. deleteMultipleStage runs no reference or existence check of its
 * own. The paged listing builds its SQL from a JSON filter plus the sort and paging arguments.
 */
package com.obsania.data.ingestion.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.DepartmentEnum;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.ObjectEnum;
import com.obsania.common.enums.StageEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.utils.Contants;
import com.obsania.common.utils.Utils;
import com.obsania.data.ingestion.dto.StageDto;
import com.obsania.data.ingestion.dto.StageFilterDto;
import com.obsania.data.ingestion.dto.StageFilterInfoDto;
import com.obsania.data.ingestion.mapper.StageMapper;
import com.obsania.data.ingestion.model.Department;
import com.obsania.data.ingestion.model.Stage;
import com.obsania.data.ingestion.repository.DepartmentRepository;
import com.obsania.data.ingestion.repository.ObjectRepository;
import com.obsania.data.ingestion.repository.StageRepository;
import com.obsania.data.ingestion.service.StageService;
import com.obsania.common.service.TokenAuthenticationService;
import com.obsania.log.management.dto.CreateLogDto;
import com.obsania.log.management.interfaces.LogClient;

import java.io.IOException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
public class StageServiceImpl implements StageService{
	private static final Logger log = LoggerFactory.getLogger(StageServiceImpl.class);
	
	@Autowired
	private StageRepository stageRepository;
	@Autowired
	private ObjectRepository objectRepository;
	
	@Autowired
	private DepartmentRepository departmentRepository;
	@Autowired
	private StageMapper stageMapper;
	@Autowired
	private ObjectMapper objectMapper;
	@Autowired
	private LogClient logClient;
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Returns an empty list rather than null when there are no stages. Unlike the other finders,
	 * objectId and objectName are not copied from the linked object here, so they hold only what
	 * the mapper produced.
	 */
	@Override
	public List<StageDto> findAllStage() throws SviException {
		List<Stage> stages = stageRepository.findAll();
		List<StageDto> stageDtos = new ArrayList<StageDto>();
		if(stages != null && stages.size() > 0) {
			for (Stage stage : stages) {
				stageDtos.add(stageMapper.stageToStageDto(stage));
			}
		}
		return stageDtos;
	}

	/**
	 * A null DTO yields null without saving or logging. Both the creator and the updater are set
	 * to the user parsed from the request token, and status always starts as true.
	 */
	@Override
	public Stage saveStage(StageDto stageDto, HttpServletRequest request) throws SviException {
		if(stageDto == null) {
			return null;
		}
		String createdBy = TokenAuthenticationService.parseToken(request);
		stageDto.setCreated(new Date());
		stageDto.setCreatedBy(createdBy);
		stageDto.setUpdated(new Date());
		stageDto.setUpdatedBy(createdBy);
		stageDto.setStatus(true);
		Stage stage = stageMapper.stageDtoToStage(stageDto);
		
		// When the objectId matches no object, the entity is saved with whatever object reference
		// the mapper set.
		com.obsania.data.ingestion.model.Object object = objectRepository.findByObjectId(stageDto.getObjectId());
		if(object != null) {
			stage.setObject(object);
		}
		stage = stageRepository.save(stage);
		// The log uses the stage id from the incoming DTO, and the client IP comes from a request
		// header named "ip", which may be absent.
		createLog(stageDto.getStageId(), null, LogEnum.CREATE_STAGE.getCode(), createdBy, request.getHeader("ip"));
		return stage;
	}

	/**
	 * The stored row is read and compared before saving, because after the save the stored values
	 * would equal the DTO and no changed fields would be found. Created and createdBy are not set
	 * here, so they are taken from the DTO as sent.
	 */
	@Override
	public Stage updateStage(StageDto stageDto, HttpServletRequest request) throws SviException {
		if(stageDto == null) {
			return null;
		}
		Stage stageBefore = stageRepository.findByStageId(stageDto.getStageId());
		String info = compateInformation(stageDto, stageBefore);
		
		String createdBy = TokenAuthenticationService.parseToken(request);
		stageDto.setUpdated(new Date());
		stageDto.setUpdatedBy(createdBy);
		Stage stage = stageMapper.stageDtoToStage(stageDto);
		
		com.obsania.data.ingestion.model.Object object = objectRepository.findByObjectId(stageDto.getObjectId());
		if(object != null) {
			stage.setObject(object);
		}
		stage = stageRepository.save(stage);
		// The returned entity carries no object reference.
		stage.setObject(null);
		// An audit entry is written only when at least one tracked field differs. No entry is
		// written when the stage id matched no stored row, because the comparison then returns an
		// empty string.
		if(info != null && !info.isEmpty()) {
			createLog(stageDto.getStageId(), info, LogEnum.UPDATE_STAGE.getCode(), createdBy, request.getHeader("ip"));
		}
		
		return stage;
	}

	/**
	 * Returns null when no stage matches. Exceptions are printed and swallowed. If the stage has
	 * no linked object, the DTO is already assigned when getObject() fails, so it is returned
	 * without objectId or objectName.
	 */
	@Override
	public StageDto findByStageId(String stageId) throws SviException {
		StageDto stageDto = null;
		Stage stage = null;
		try {
			stage = stageRepository.findByStageId(stageId);
			if(stage != null) {
				stageDto = stageMapper.stageToStageDto(stage);
				stageDto.setObjectId(stage.getObject().getObjectId());
				stageDto.setObjectName(stage.getObject().getObjectName());
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return stageDto;
	}

	/**
	 * Each stage must have a linked object. A missing one throws out of this method instead of
	 * being swallowed as in findByStageId.
	 */
	@Override
	public List<StageDto> findStageByStatus(boolean status) throws SviException {
		List<Stage> stages = stageRepository.findByStatus(status);
		List<StageDto> stageDtos = new ArrayList<StageDto>();
		if(stages != null && stages.size() > 0) {
			for (Stage stage : stages) {
				StageDto stageDto = stageMapper.stageToStageDto(stage);
				stageDto.setObjectId(stage.getObject().getObjectId());
				stageDto.setObjectName(stage.getObject().getObjectName());
				stageDtos.add(stageDto);
			}
		}
		return stageDtos;
	}

	/**
	 * The same mapping as findStageByStatus, over the stages the repository returns for the
	 * department id. Each stage needs a linked object.
	 */
	@Override
	public List<StageDto> findStageByDepartmentId(String departmentId) throws SviException {
		List<Stage> stages = stageRepository.findStageByDepartmentId(departmentId);
		List<StageDto> stageDtos = new ArrayList<StageDto>();
		if(stages != null && stages.size() > 0) {
			for (Stage stage : stages) {
				StageDto stageDto = stageMapper.stageToStageDto(stage);
				stageDto.setObjectId(stage.getObject().getObjectId());
				stageDto.setObjectName(stage.getObject().getObjectName());
				stageDtos.add(stageDto);
			}
		}
		return stageDtos;
	}

	/**
	 * Returns Contants.STAGE_IS_USING when the stage is referenced; otherwise returns the
	 * repository's delete count. The rating check runs only when no training-code reference was
	 * found. A log is written only when exactly one row was deleted. For an unknown id the result
	 * is 0 and no log is written.
	 */
	@Override
	public Long deleteStageByStageId(String stageId, HttpServletRequest request) throws SviException {
		Long number = 0L;
		try {
			boolean isUsing = false;
			isUsing = isStageUsingInTrainingCode(stageId);
			if(!isUsing) {
				isUsing = isStageUsingInRating(stageId);
			}
			if(isUsing) {
				number = Contants.STAGE_IS_USING;
			}else {
				number = stageRepository.deleteStageByStageId(stageId);
				if(number == 1) {
					String createdBy = TokenAuthenticationService.parseToken(request);
					createLog(stageId, null, LogEnum.DELETE_STAGE.getCode(), createdBy, request.getHeader("ip"));
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return number;
	}
	
	/**
	 * The deletes share one transaction, so a runtime exception from any of them rolls back the
	 * earlier ones. The ids list must be non-null. An empty list returns 0 and writes no log. A
	 * log is written whenever at least one id was given, even if none of them existed.
	 */
	@Transactional
	@Override
	public Long deleteMultipleStage(IdDto idDto, HttpServletRequest request) throws SviException {
		Long number = 0L;
		String stages = "";
		if(idDto == null) {
			return number;
		}
		try {
			List<String> stageIds = idDto.getIds();
			for (String stageId : stageIds) {
				number += stageRepository.deleteStageByStageId(stageId);
				// For ids [A, B] this builds "A, B, ". The trim then ends with "," and the cut at
				// the last comma leaves "A, B" for the log.
				stages = stages + stageId + ", ";
			}
			if(stages.trim().endsWith(",")) {
				stages = stages.substring(0, stages.lastIndexOf(","));
			}
			if(!stages.isEmpty()) {
				String createdBy = TokenAuthenticationService.parseToken(request);
				createLog(stages, null, LogEnum.MULTIPLE_DELETE_STAGE.getCode(), createdBy, request.getHeader("ip"));
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		return number;
	}
	
	/**
	 * True when at least one TrainingCode_Stage row has this stage_id. Query failures are printed
	 * and rethrown.
	 */
	private boolean isStageUsingInTrainingCode(String stageId) {
		boolean isStageUsing = false;
		List<String> stageIds = null;
		try {
			String sql = "SELECT stage_id FROM TrainingCode_Stage WHERE stage_id=?";
			stageIds = jdbcTemplate.queryForList(sql, new String[]{stageId}, String.class);
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		if(stageIds == null || stageIds.size() <= 0) {
			isStageUsing = false;
		}else {
			isStageUsing = true;
		}
		return isStageUsing;
	}
	
	/**
	 * The same test against the StageRating table.
	 */
	private boolean isStageUsingInRating(String stageId) {
		boolean isStageUsing = false;
		List<String> stageIds = null;
		try {
			String sql = "SELECT stage_id FROM StageRating WHERE stage_id=?";
			stageIds = jdbcTemplate.queryForList(sql, new String[]{stageId}, String.class);
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		if(stageIds == null || stageIds.size() <= 0) {
			isStageUsing = false;
		}else {
			isStageUsing = true;
		}
		return isStageUsing;
	}

	/**
	 * The filter arrives URL-encoded and must be non-null. It is decoded as UTF-8 and parsed into
	 * StageFilterDto, which supplies both the base SELECT and its bound parameters. Pages are
	 * zero-based. For example, page 2 with size 10 appends "OFFSET 20 ROWS FETCH NEXT 10 ROWS
	 * ONLY". A negative page omits OFFSET and a size of 0 or less omits FETCH.
	 */
	@Override
	public PageDto<StageFilterInfoDto> getStages(String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<StageFilterInfoDto> response = new PageDto<StageFilterInfoDto>();
		try {
			// sort column and direction go into the SQL text, so only plain identifiers and ASC/DESC are accepted
			if(sortBy == null || !sortBy.matches("[A-Za-z0-9_.]+")
					|| sortOrder == null || !sortOrder.trim().matches("(?i)(ASC|DESC)?")) {
				throw new IllegalArgumentException("Invalid sort parameters");
			}
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			StageFilterDto stageFilterDto = objectMapper.readValue(decodedFilter, StageFilterDto.class);
			String query = stageFilterDto.filterBuilder();
			StringBuilder queryBuilder = new StringBuilder(query);
			// sortOrder may be empty, which passes the check and leaves the database default
			// direction. The untrimmed value is what goes into the text.
			queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder))
					.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			log.error("Query Builder: " + queryBuilder.toString());
			List<StageFilterInfoDto> stages = jdbcTemplate.query(queryBuilder.toString(),
					new RowMapper<StageFilterInfoDto>() {

						@Override
						public StageFilterInfoDto mapRow(ResultSet rs, int rowNum) throws SQLException {
							StageFilterInfoDto stageDto = new StageFilterInfoDto();
							stageDto.setStageId(rs.getString("stage_id"));
							stageDto.setStageName(rs.getString("stage_name"));
							stageDto.setObjectName(rs.getString("object_name"));
							stageDto.setDepartmentId(rs.getString("department_id"));
							// read first so that wasNull() reports whether rank is NULL
							rs.getInt("rank");
							if(rs.wasNull()) {
								stageDto.setRank(null);
							}else {
								stageDto.setRank(rs.getInt("rank"));	
							}
							stageDto.setGender(rs.getBoolean("gender"));
							stageDto.setCreatedBy(rs.getString("created_by"));
							stageDto.setStatus(rs.getBoolean("status"));
							return stageDto;
						}
					}, stageFilterDto.getParams());

			response.setContent(stages);
			response.setNumber(page);
			response.setSize(size);
			// The count query reuses the same parameters. numberOfElements holds the total match
			// count, not the size of this page. Total pages round up: 25 items at size 10 gives 2
			// + 1 = 3.
			int totalItem = jdbcTemplate.queryForObject(stageFilterDto.filterCountBuilder(), Integer.class, stageFilterDto.getParams());
			response.setNumberOfElements(totalItem);
			if(size > 0) {
				response.setTotalPages(totalItem / size + (totalItem % size == 0 ? 0 : 1));
			}else {
				// Without a page size, everything counts as one page if there is any match, or
				// zero pages if there is none.
				response.setTotalPages(totalItem > 0 ? 1 : 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return response;
	}

	/**
	 * Both lookups always run, so a DTO with an unknown object and an unknown department yields
	 * both codes. An empty list means both exist. The DTO must be non-null.
	 */
	@Override
	public List<String> validateStage(StageDto stageDto) throws SviException {
		List<String> codes = new ArrayList<String>();
		com.obsania.data.ingestion.model.Object object = objectRepository.findByObjectId(stageDto.getObjectId());
		if(Objects.isNull(object)) {
			codes.add(ObjectEnum.OBJECT_NOT_EXIST.getCode());
		}
		Department department = departmentRepository.findByDepartmentId(stageDto.getDepartmentId());
		if(Objects.isNull(department)) {
			codes.add(DepartmentEnum.DEPARTMENT_NOT_EXIST.getCode());
		}
		return codes;
	}
	
	/**
	 * Yields at most two entries, one for missing ids and one for referenced ids. It is empty when
	 * idDto or its id list is null or empty, or when every id exists and is unused.
	 */
	@Override
	public List<String> validateDeleteMultipleStage(IdDto idDto) throws SviException {
		List<String> codes = new ArrayList<String>();
		if(idDto == null) {
			return codes;
		}
		List<String> stageIdsDelete = idDto.getIds();
		if(stageIdsDelete != null && !stageIdsDelete.isEmpty()) {
			String stagesNotExist = validateListStagesIsExist(stageIdsDelete);
			if(stagesNotExist != null && !stagesNotExist.isEmpty()) {
				codes.add(stagesNotExist);
			}
			String stagesUsing = validateListStagesIsUsing(stageIdsDelete);
			if(stagesUsing != null && !stagesUsing.isEmpty()) {
				codes.add(stagesUsing);
			}
		}
		return codes;
	}
	
	/**
	 * Loads every stage id and checks each requested id against it. If the table is empty, every
	 * requested id is reported as missing. The comma-joined list and the STAGE_NOT_EXIST code go
	 * to Utils.truncateCommaLastIndex, and its result is returned.
	 */
	private String validateListStagesIsExist(List<String> stageIdsDelete) {
		String stagesNotExist = "";
		
		List<String> allStageIds = findAllStageIds();
		if(allStageIds!= null && allStageIds.size() > 0) {
			for (String stageId : stageIdsDelete) {
				if(!allStageIds.contains(stageId)) {
					stagesNotExist = stagesNotExist + stageId + ", ";
				}
			}
		}else {
			for (String stageId : stageIdsDelete) {
				stagesNotExist = stagesNotExist + stageId + ", ";
			}
		}
		
		stagesNotExist = Utils.truncateCommaLastIndex(stagesNotExist, StageEnum.STAGE_NOT_EXIST.getCode());
		return stagesNotExist;
	}
	
	/**
	 * Reads every stage entity just to collect the ids.
	 */
	private List<String> findAllStageIds(){
		List<Stage> stages = stageRepository.findAll();
		List<String> allStageIds = new ArrayList<String>();
		if(stages != null && stages.size() > 0) {
			for (Stage stage : stages) {
				allStageIds.add(stage.getStageId());
			}
		}
		
		return allStageIds;
	}
	
	/**
	 * Unlike deleteStageByStageId, both reference queries always run for each id, so there are two
	 * queries per id.
	 */
	private String validateListStagesIsUsing(List<String> stageIdsDelete) {
		String stagesUsing = "";
		for (String stageId : stageIdsDelete) {
			boolean isUsingInTrainingCode = isStageUsingInTrainingCode(stageId);
			boolean isUsingInStageRating = isStageUsingInRating(stageId);
			if(isUsingInTrainingCode || isUsingInStageRating) {
				stagesUsing = stagesUsing + stageId + ", ";
			}
		}
		stagesUsing = Utils.truncateCommaLastIndex(stagesUsing, StageEnum.STAGE_IS_USING.getCode());
		return stagesUsing;
	}
	
	/**
	 * The code selects which LogEnum entry supplies the action, the screen and the text prefix. A
	 * code matching none of the four leaves them unset. Update entries append a fixed label and
	 * the changed-field list on a new line. A null or empty user is replaced by UserEnum.UNKNOWN's
	 * text before sending.
	 */
	private void createLog(String stageId, String info, String code, String createdBy, String clientIp) {
		CreateLogDto createLogDto = new CreateLogDto();
		createLogDto.setAccountId(createdBy);
		createLogDto.setIp(clientIp);
		if(LogEnum.CREATE_STAGE.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.CREATE_STAGE.getAction());
			createLogDto.setScreen(LogEnum.CREATE_STAGE.getScreen());
			createLogDto.setInformation(LogEnum.CREATE_STAGE.getText()+stageId);
		}else if(LogEnum.UPDATE_STAGE.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.UPDATE_STAGE.getAction());
			createLogDto.setScreen(LogEnum.UPDATE_STAGE.getScreen());
			String information = LogEnum.UPDATE_STAGE.getText()+stageId + "\r\nTrường: "+info;
			createLogDto.setInformation(information);
		}else if(LogEnum.DELETE_STAGE.getCode().equals(code)){
			createLogDto.setAction(LogEnum.DELETE_STAGE.getAction());
			createLogDto.setScreen(LogEnum.DELETE_STAGE.getScreen());
			createLogDto.setInformation(LogEnum.DELETE_STAGE.getText()+stageId);
		}else if(LogEnum.MULTIPLE_DELETE_STAGE.getCode().equals(code)){
			createLogDto.setAction(LogEnum.MULTIPLE_DELETE_STAGE.getAction());
			createLogDto.setScreen(LogEnum.MULTIPLE_DELETE_STAGE.getScreen());
			createLogDto.setInformation(LogEnum.MULTIPLE_DELETE_STAGE.getText()+stageId);
		}
		if(createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()) {
			createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
		}
		logClient.saveLog(createLogDto);
	}
	
	/**
	 * Builds a comma-separated list of StageEnum labels for the fields that differ, in a fixed
	 * order. For example, a changed name and gender give the STAGE_NAME text, ", " and the GENDER
	 * text. info keeps the interned "" literal until something is appended, so info != "" is true
	 * exactly when a label was already added. Any exception, such as a null name or department in
	 * the DTO or a stored stage without an object, returns "", which suppresses the update log.
	 */
	private String compateInformation(StageDto stageDto, Stage stage) {
		String info = "";
		try{
			if(stageDto != null && stage != null) { 
				if(!stageDto.getStageName().equals(stage.getStageName())) {
					info = info + StageEnum.STAGE_NAME.getText();
				}
				if(stageDto.getRank() != stage.getRank()) {
					if(info != "") {
						info = info + ", ";
					}
					info = info + StageEnum.LEVEL.getText();
				}
				if(!stageDto.getDepartmentId().equals(stage.getDepartmentId())) {
					if(info != "") {
						info = info + ", ";
					}
					info = info + StageEnum.DEPARTMENT_NAME.getText();
				}
				
				if(!stageDto.getObjectId().equals(stage.getObject().getObjectId())) {
					if(info != "") {
						info = info + ", ";
					}
					info = info + StageEnum.OBJECT_NAME.getText();
				}
				
				if(stageDto.isGender() != stage.isGender()) {
					if(info != "") {
						info = info + ", ";
					}
					info = info + StageEnum.GENDER.getText();
				}
				if(!Objects.equals(stageDto.getNote(), stage.getNote())) {
					if(info != "") {
						info = info + ", ";
					}
					info = info + StageEnum.STAGE_NOTE.getText();
				}
				if(stageDto.isStatus() != stage.isStatus()) {
					if(info != "") {
						info = info + ", ";
					}
					info = info + StageEnum.STAGE_STATUS.getText();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			info = "";
		}
		return info;
	}
}
