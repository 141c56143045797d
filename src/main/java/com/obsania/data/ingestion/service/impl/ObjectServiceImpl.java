/*
 * Manages "object" records: creating, updating, reading, deleting, and a filtered, sorted, paged
 * listing. Create and update stamp audit fields with the user parsed from the request token, save
 * through the repository via the entity/DTO mapper, then send an audit entry through LogClient
 * using the request's "ip" header. Before a single delete, the object's id is checked against
 * rating items, documents and several tables queried with JdbcTemplate. Multiple delete runs no
 * such checks itself; validateDeleteMultipleObject runs the existence and usage checks as a
 * separate call that returns error codes instead of deleting.
 */
package com.obsania.data.ingestion.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.ObjectEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.utils.Contants;
import com.obsania.common.utils.Utils;
import com.obsania.data.ingestion.dto.ObjectCourseDto;
import com.obsania.data.ingestion.dto.ObjectDto;
import com.obsania.data.ingestion.dto.ObjectFilterDto;
import com.obsania.data.ingestion.mapper.ObjectMapper;
import com.obsania.data.ingestion.model.Object;
import com.obsania.data.ingestion.repository.ObjectRepository;
import com.obsania.data.ingestion.service.DocumentService;
import com.obsania.data.ingestion.service.ObjectService;
import com.obsania.data.ingestion.service.RatingItemService;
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
public class ObjectServiceImpl implements ObjectService {

	/**
	 * Used in getObjects to write out the full SQL text before it runs.
	 */
	private static final Logger log = LoggerFactory.getLogger(ObjectServiceImpl.class);

	@Autowired
	private ObjectRepository objectRepository;

	@Autowired
	private RatingItemService ratingItemService;

	@Autowired
	DocumentService documentService;

	/**
	 * Converts between the persisted entity and its DTOs; it is separate from the Jackson mapper
	 * below, which only parses the JSON filter in getObjects.
	 */
	@Autowired
	private ObjectMapper objectSviMapper;

	@Autowired
	private com.fasterxml.jackson.databind.ObjectMapper objectMapper;

	@Autowired
	private LogClient logClient;

	/**
	 * Runs the raw SQL for the usage checks and for the paged listing.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<ObjectDto> findAllObject() throws SviException {
		List<Object> objects = objectRepository.findAll();
		List<ObjectDto> objectDtos = new ArrayList<>();

		// Returns an empty list, never null, when the repository yields null or no rows.
		if (objects != null && objects.size() > 0) {
			for (Object object : objects) {
				objectDtos.add(objectSviMapper.objectToObjectDto(object));
			}
		}

		return objectDtos;
	}

	@Override
	public List<String> findAllObjectIds() throws SviException {
		// Serves as the reference set of existing ids for validateListObjectsIsExist.
		List<String> objectIds = new ArrayList<String>();
		List<Object> objects = objectRepository.findAll();
		for (Object object : objects) {
			objectIds.add(object.getObjectId());
		}

		return objectIds;
	}

	@Override
	public Object saveObject(ObjectDto objectDto, HttpServletRequest request) throws SviException {

		// A null DTO returns null before the token is parsed or anything is saved.
		if (objectDto == null) {
			return null;
		}

		// The same user id fills both created and updated fields, and the caller's DTO is modified
		// in place.
		String createdBy = TokenAuthenticationService.parseToken(request);

		objectDto.setCreated(new Date());
		objectDto.setCreatedBy(createdBy);
		objectDto.setUpdated(new Date());
		objectDto.setUpdatedBy(createdBy);

		// The audit fields are stamped before mapping, so the saved entity carries them.
		Object objectSvi = objectRepository.save(objectSviMapper.objectDtoToObject(objectDto));

		// Save log
		createLog(objectDto.getObjectId(), null, LogEnum.CREATE_OBJECT.getCode(), createdBy,
				request.getHeader("ip"));

		return objectSvi;

	}

	@Override
	public Object updateObject(ObjectDto objectDto, HttpServletRequest request) throws SviException {
		if (objectDto == null) {
			return null;
		}

		// The stored row is read before the save so the comparison sees the old values rather than
		// the incoming ones.
		Object objectBefore = objectRepository.findByObjectId(objectDto.getObjectId());
		// Yields the comma-joined labels of the changed fields (name, note), or empty when no
		// stored row was found.
		String info = compateInformation(objectDto, objectBefore);

		String createdBy = TokenAuthenticationService.parseToken(request);
		objectDto.setUpdated(new Date());
		objectDto.setUpdatedBy(createdBy);
		// Only the updated fields are set here; created and createdBy are saved as the incoming
		// DTO carries them.
		Object object = objectRepository.save(objectSviMapper.objectDtoToObject(objectDto));
		// Save log
		if (info != null && !info.isEmpty()) {
			createLog(objectDto.getObjectId(), info, LogEnum.UPDATE_OBJECT.getCode(), createdBy,
					request.getHeader("ip"));
		}
		return object;
	}

	@Override
	public ObjectDto findByObjectId(String objectId) throws SviException {

		ObjectDto objectDto = null;
		Object object = null;

		// Any failure in lookup or mapping is printed and swallowed, so a null result can mean
		// either "not found" or "error".
		try {
			object = objectRepository.findByObjectId(objectId);
			if (object != null) {
				objectDto = objectSviMapper.objectToObjectDto(object);
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return objectDto;
	}

	@Override
	public Long deleteObjectByObjectId(String objectId, HttpServletRequest request) throws SviException {

		// Ends as Contants.OBJECT_IS_USING when a reference exists, otherwise as the repository's
		// delete count (0 when no row matched).
		Long number = Long.valueOf(0);
		try {
			// The checks run in this order and stop at the first hit; for example, an object
			// referenced only by a Stage row costs three lookups and never reaches the course
			// queries.
			boolean isObjectUsing = ratingItemService.isObjectUsingInRatingItem(objectId);
			if (!isObjectUsing) {
				isObjectUsing = documentService.isObjectUsingInDocument(objectId);
			}

			if (!isObjectUsing) {
				isObjectUsing = isObjectUsingInStage(objectId);
			}
			if (!isObjectUsing) {
				isObjectUsing = isObjectUsingInLinkedObject(objectId);
			}
			if (!isObjectUsing) {
				isObjectUsing = isObjectUsingInCourse(objectId);
			}
			if (!isObjectUsing) {
				isObjectUsing = isObjectUsingInTrainingCode(objectId);
			}
			if (!isObjectUsing) {
				isObjectUsing = isObjectUsingInCoursePhase(objectId);
			}

			if (isObjectUsing) {
				number = Contants.OBJECT_IS_USING;
			} else {
				number = objectRepository.deleteObjectByObjectId(objectId);
				// A log entry is written only when exactly one row was removed, so deleting an
				// absent id leaves no entry.
				if (number == 1) { // Save log
					String createdBy = TokenAuthenticationService.parseToken(request);
					createLog(objectId, null, LogEnum.DELETE_OBJECT.getCode(), createdBy, request.getHeader("ip"));
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			throw e;

		}

		return number;
	}

	@Override
	@Transactional
	public Long deleteMultipleObject(IdDto idDto, HttpServletRequest request) throws SviException {
		// Accumulates the repository counts across all ids.
		Long number = Long.valueOf(0);
		String objects = "";

		if (idDto == null) {
			return number;
		}

		try {
			List<String> objectIds = idDto.getIds();

			// Each id is deleted in turn inside the single transaction declared on this method,
			// and the counts are summed.
			for (String objectId : objectIds) {
				number += objectRepository.deleteObjectByObjectId(objectId);
				// The ids are joined with a trailing separator; for ["A","B"] this gives "A, B, ",
				// and cutting at the last comma below leaves "A, B".
				objects += objectId + ", ";
			}
			if (objects.trim().endsWith(",")) {
				objects = objects.substring(0, objects.lastIndexOf(","));
			}
			// The log lists every requested id, whether or not each delete removed a row; an empty
			// id list leaves the string empty and writes no entry.
			if (!objects.isEmpty()) { // Save log
				String createdBy = TokenAuthenticationService.parseToken(request);
				createLog(objects, null, LogEnum.MULTIPLE_DELETE_OBJECT.getCode(), createdBy,
						request.getHeader("ip"));
			}

		} catch (Exception e) {

			e.printStackTrace();
			throw e;

		}

		return number;
	}

	@Override
	public List<String> validateDeleteMultipleObject(IdDto idDto) throws SviException {
		// Holds at most two entries, one for missing ids and one for in-use ids; an empty result
		// means every id passed both checks.
		List<String> codes = new ArrayList<>();
		if (idDto == null) {
			return codes;
		}
		List<String> objectIdsDelete = idDto.getIds();
		if (objectIdsDelete == null || objectIdsDelete.isEmpty()) {
			return codes;
		}

		// 1. Validate objects are exist or not
		String stagesNotExist = validateListObjectsIsExist(objectIdsDelete);
		if (stagesNotExist != null && !stagesNotExist.isEmpty()) {
			codes.add(stagesNotExist);
		}

		// 2. Validate objects are using or not
		String stagesUsing = validateListObjectsIsUsing(objectIdsDelete);
		if (stagesUsing != null && !stagesUsing.isEmpty()) {
			codes.add(stagesUsing);
		}

		return codes;
	}

	/**
	 * Validate list objects are exist or not
	 * 
	 * @param objectIdsDelete ids of the objects to delete
	 * @return the error code with the ids that do not exist, or empty
	 * @throws SviException
	 */
	private String validateListObjectsIsExist(List<String> objectIdsDelete) throws SviException {
		String objectsNotExist = "";
		// All ids are loaded once, and each requested id is then searched for in that list.
		List<String> allObjectIds = this.findAllObjectIds();

		if (allObjectIds != null && allObjectIds.size() > 0) {
			for (String objectId : objectIdsDelete) {
				if (!allObjectIds.contains(objectId)) {
					objectsNotExist += objectId + ", ";
				}
			}
		} else {
			// When the table returns no ids, every requested id is reported as missing.
			for (String objectId : objectIdsDelete) {
				objectsNotExist += objectId + ", ";
			}
		}

		objectsNotExist = Utils.truncateCommaLastIndex(objectsNotExist, ObjectEnum.OBJECT_NOT_EXIST.getCode());
		return objectsNotExist;
	}

	/**
	 * Validate list objects are using or not
	 * 
	 * @param objectIdsDelete ids of the objects to delete
	 * @return the error code with the ids still in use, or empty
	 * @throws SviException
	 */
	private String validateListObjectsIsUsing(List<String> objectIdsDelete) throws SviException {
		String objectsUsing = "";

		for (String objectId : objectIdsDelete) {

			// Unlike the single delete, all seven checks run for every id without stopping early,
			// so each id costs seven lookups.
			boolean isUsingInRatingItem = ratingItemService.isObjectUsingInRatingItem(objectId);
			boolean isUsingInDocument = documentService.isObjectUsingInDocument(objectId);
			boolean isUsingInStage = isObjectUsingInStage(objectId);
			boolean isUsingInLinkedObject = isObjectUsingInLinkedObject(objectId);
			boolean isUsingInCourse = isObjectUsingInCourse(objectId);
			boolean isUsingInTrainingCode = isObjectUsingInTrainingCode(objectId);
			boolean isUsingInCoursePhase = isObjectUsingInCoursePhase(objectId);

			if (isUsingInRatingItem || isUsingInDocument || isUsingInStage || isUsingInLinkedObject
					|| isUsingInCourse || isUsingInTrainingCode || isUsingInCoursePhase) {
				objectsUsing += objectId + ", ";
			}
		}

		objectsUsing = Utils.truncateCommaLastIndex(objectsUsing, ObjectEnum.OBJECT_IS_USING.getCode());
		return objectsUsing;
	}

	/**
	 * This and the two JDBC checks that follow bind the id as a query parameter; any returned row
	 * marks the object as in use, and errors are printed and rethrown.
	 */
	private boolean isObjectUsingInCoursePhase(String objectId) {
		boolean isObjectUsing = false;

		List<String> objectIds = null;

		try {
			String sql = "SELECT object_id FROM Course_Phase WHERE object_id=?";
			objectIds = jdbcTemplate.queryForList(sql, new String[] { objectId }, String.class);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;

		}

		if (!Objects.isNull(objectIds) && (objectIds.size() > 0)) {
			isObjectUsing = true;
		}

		return isObjectUsing;

	}

	private boolean isObjectUsingInTrainingCode(String objectId) {
		boolean isObjectUsing = false;

		List<String> objectIds = null;

		try {
			String sql = "SELECT object_id FROM TrainingCode WHERE object_id=?";
			objectIds = jdbcTemplate.queryForList(sql, new String[] { objectId }, String.class);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;

		}

		if (!Objects.isNull(objectIds) && (objectIds.size() > 0)) {
			isObjectUsing = true;
		}

		return isObjectUsing;

	}

	/**
	 * Same pattern against Stage rows.
	 */
	private boolean isObjectUsingInStage(String objectId) {
		boolean isObjectUsing = false;

		List<String> objectIds = null;

		try {
			String sql = "SELECT object_id FROM Stage WHERE object_id=?";
			objectIds = jdbcTemplate.queryForList(sql, new String[] { objectId }, String.class);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;

		}

		if (objectIds != null && objectIds.size() > 0) {
			isObjectUsing = true;
		}

		return isObjectUsing;

	}

	/**
	 * Same pattern against Course rows.
	 */
	private boolean isObjectUsingInCourse(String objectId) {
		boolean isObjectUsing = false;

		List<String> objectIds = null;

		try {
			String sql = "SELECT object_id FROM Course WHERE object_id=?";
			objectIds = jdbcTemplate.queryForList(sql, new String[] { objectId }, String.class);
		} catch (Exception e) {

			e.printStackTrace();
			throw e;

		}

		if (!Objects.isNull(objectIds) && (objectIds.size() > 0)) {
			isObjectUsing = true;
		}

		return isObjectUsing;

	}

	/**
	 * Asks the repository for objects by linked object using this id; any result counts as a
	 * reference.
	 */
	private boolean isObjectUsingInLinkedObject(String objectId) {
		boolean isObjectUsing = false;

		List<Object> linkedObjects = objectRepository.findByLinkedObject(objectId);
		if (linkedObjects != null && !linkedObjects.isEmpty()) {
			isObjectUsing = true;
		}

		return isObjectUsing;

	}

	@Override
	public PageDto<ObjectDto> getObjects(String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<ObjectDto> response = new PageDto<>();
		try {
			// The filter arrives URL-encoded; once decoded as UTF-8 it is parsed into
			// ObjectFilterDto, which supplies the base SQL and, through getParams, the bound
			// values for both queries.
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			ObjectFilterDto objectFilterDto = objectMapper.readValue(decodedFilter, ObjectFilterDto.class);
			String query = objectFilterDto.filterBuilder();

			// Sort column and direction go into the SQL text, so only plain identifiers and ASC/DESC are accepted
			if (sortBy == null || !sortBy.matches("[A-Za-z0-9_.]+") || sortOrder == null
					|| !(sortOrder.isEmpty() || "ASC".equalsIgnoreCase(sortOrder)
							|| "DESC".equalsIgnoreCase(sortOrder))) {
				throw new IllegalArgumentException("Invalid sort parameters");
			}

			StringBuilder queryBuilder = new StringBuilder(query);

			// For page 2 and size 20 this appends "OFFSET 40 ROWS FETCH NEXT 20 ROWS ONLY". Size 0
			// drops FETCH, so every row from the offset is returned; a negative page drops OFFSET.
			// An empty sortOrder leaves the direction to the database default.
			queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder))
					.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			log.error("Query Builder: " + queryBuilder.toString());
			// The base query must select these seven column names, or mapping fails with an
			// SQLException.
			List<ObjectDto> objects = jdbcTemplate.query(queryBuilder.toString(), new RowMapper<ObjectDto>() {

				@Override
				public ObjectDto mapRow(ResultSet rs, int rowNum) throws SQLException {

					ObjectDto object = new ObjectDto();

					object.setObjectId(rs.getString("object_id"));
					object.setObjectName(rs.getString("object_name"));
					object.setLinkedObject(rs.getString("linked_object"));
					object.setObjectTraining(rs.getBoolean("is_object_training"));
					object.setNote(rs.getString("note"));
					object.setUpdated(rs.getTimestamp("updated"));
					object.setUpdatedBy(rs.getString("updated_by"));

					return object;

				}

			}, objectFilterDto.getParams());
			response.setContent(objects);
			response.setNumber(page);
			response.setSize(size);

			// The count query uses the same bound values, so the total reflects the filter rather
			// than the current page.
			int totalItem = jdbcTemplate.queryForObject(objectFilterDto.filterCountBuilder(), Integer.class, objectFilterDto.getParams());
			response.setNumberOfElements(totalItem);
			// The total is rounded up to whole pages: 45 items at size 20 gives 2 + 1 = 3. With
			// size 0 the result is 1 when any item exists, else 0.
			response.setTotalPages(size > 0 ? (totalItem / size) + (totalItem % size > 0 ? 1 : 0) : (totalItem > 0 ? 1 : 0));

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}

	/**
	 * Chooses action, screen and text from LogEnum by the code passed. An unmatched code leaves
	 * those unset but still sends the entry. For updates, the changed-field list is appended on a
	 * new line after the id.
	 */
	private void createLog(String objectId, String info, String code, String createdBy, String clientIp) {

		CreateLogDto createLogDto = new CreateLogDto();
		createLogDto.setAccountId(createdBy);
		createLogDto.setIp(clientIp);

		if (LogEnum.CREATE_OBJECT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.CREATE_OBJECT.getAction());
			createLogDto.setScreen(LogEnum.CREATE_OBJECT.getScreen());
			createLogDto.setInformation(LogEnum.CREATE_OBJECT.getText() + objectId);

		} else if (LogEnum.UPDATE_OBJECT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.UPDATE_OBJECT.getAction());
			createLogDto.setScreen(LogEnum.UPDATE_OBJECT.getScreen());
			String information = LogEnum.UPDATE_OBJECT.getText() + objectId + "\r\n" + "Trường" + ": " + info;
			createLogDto.setInformation(information);
		} else if (LogEnum.DELETE_OBJECT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.DELETE_OBJECT.getAction());
			createLogDto.setScreen(LogEnum.DELETE_OBJECT.getScreen());
			createLogDto.setInformation(LogEnum.DELETE_OBJECT.getText() + objectId);

		} else if (LogEnum.MULTIPLE_DELETE_OBJECT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.MULTIPLE_DELETE_OBJECT.getAction());
			createLogDto.setScreen(LogEnum.MULTIPLE_DELETE_OBJECT.getScreen());
			createLogDto.setInformation(LogEnum.MULTIPLE_DELETE_OBJECT.getText() + objectId);
		}

		// A missing or empty user from the token is recorded as the UNKNOWN user text.
		if (createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()) {
			createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
		}
		logClient.saveLog(createLogDto);

	}

	/**
	 * The name is compared with equals on the incoming value, while the note uses Objects.equals
	 * so null notes compare cleanly. If both differ, the result is the name label, ", ", then the
	 * note label. Any exception resets the result to empty, which suppresses the update log.
	 */
	private String compateInformation(ObjectDto objectDto, Object object) {
		String info = "";

		try {
			if (objectDto != null && object != null) {
				if (!objectDto.getObjectName().equals(object.getObjectName())) {
					info += ObjectEnum.OBJECT_NAME.getText();
				}
				if (!Objects.equals(objectDto.getNote(), object.getNote())) {

					if (info != "") {
						info += ", ";
					}

					info += ObjectEnum.OBJECT_NOTE.getText();

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
			info = "";

		}

		return info;

	}

	@Override
	public List<ObjectCourseDto> findAllObjectsTraining() {
		List<ObjectCourseDto> objectCourseDtos = new ArrayList<>();
		// Selects objects whose training flag is true; findAllObjectsWithoutType below selects
		// those where it is false.
		List<Object> objects = objectRepository.findByObjectTraining(true);
		for (Object object : objects) {
			ObjectCourseDto objectCourse = objectSviMapper.objectToObjectCourseDto(object);
			objectCourseDtos.add(objectCourse);
		}
		return objectCourseDtos;
	}

	@Override
	public List<ObjectCourseDto> findAllObjectsWithoutType() {
		List<ObjectCourseDto> objectCourseDtos = new ArrayList<>();
		List<Object> objectWithoutType = objectRepository.findByObjectTraining(false);
		for (Object object : objectWithoutType) {
			ObjectCourseDto objectCourse = objectSviMapper.objectToObjectCourseDto(object);
			objectCourseDtos.add(objectCourse);
		}
		return objectCourseDtos;
	}
}
