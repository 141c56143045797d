/*
 * Manages rating items, each linked to a rating group, a rating type and an object: it creates,
 * updates, lists, looks up and deletes them. Writes go through the JPA repository, with the acting
 * user taken from the request token or from the Spring security context. Each successful create,
 * update or delete is reported to the log service through createLog. Listing, usage checks and the
 * bulk delete run SQL directly through JdbcTemplate or NamedParameterJdbcTemplate. The validate
 * methods do the same lookups as the writes and return flags or codes, so a caller can reject a
 * request before create, update or bulk delete, which do not repeat those checks.
 */
package com.obsania.data.ingestion.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.RatingItemEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.utils.Contants;
import com.obsania.common.utils.Utils;
import com.obsania.data.ingestion.dto.ObjectDto;
import com.obsania.data.ingestion.dto.RatingItemActiveDto;
import com.obsania.data.ingestion.dto.RatingItemAttitudeDto;
import com.obsania.data.ingestion.dto.RatingItemDto;
import com.obsania.data.ingestion.dto.RatingItemFilterDto;
import com.obsania.data.ingestion.dto.RatingItemListingDto;
import com.obsania.data.ingestion.mapper.ObjectMapper;
import com.obsania.data.ingestion.mapper.RatingItemMapper;
import com.obsania.data.ingestion.model.RatingGroup;
import com.obsania.data.ingestion.model.RatingItem;
import com.obsania.data.ingestion.model.RatingType;
import com.obsania.data.ingestion.repository.ObjectRepository;
import com.obsania.data.ingestion.repository.RatingItemRepository;
import com.obsania.data.ingestion.repository.RatingTypeRepository;
import com.obsania.data.ingestion.service.ObjectService;
import com.obsania.data.ingestion.service.RatingGroupService;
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
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class RatingItemServiceImpl implements RatingItemService {

	private static final Logger log = LoggerFactory.getLogger(RatingItemServiceImpl.class);

	@Autowired
	LogClient logClient;

	@Autowired
	RatingGroupService ratingGroupService;

	@Autowired
	RatingTypeRepository ratingTypeRepository;

	@Autowired
	ObjectService objectService;

	@Autowired
	RatingItemMapper ratingItemMapper;

	/**
	 * Converts between ObjectDto and the object entity. This is separate from the Jackson mapper
	 * held in objectMapper, which parses the listing filter JSON.
	 */
	@Autowired
	ObjectMapper objectSviMapper;

	@Autowired
	RatingItemRepository ratingItemRepository;

	@Autowired
	private com.fasterxml.jackson.databind.ObjectMapper objectMapper;

	/**
	 * Positional-parameter SQL for the listing, the usage checks and the bulk delete. The named
	 * template below serves the per-object active item queries.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	private ObjectRepository objectRepository;

	@Autowired
	private NamedParameterJdbcTemplate namedJdbcTemplate;

	/**
	 * Resolves the group, type and object from their ids, stamps the created and updated fields
	 * with the token's user and the current time, saves, then logs the saved id. The ids in the
	 * returned DTO are read back from the saved entity's associations, so all three ids have to
	 * resolve. validateRatingItem runs the same three lookups and flags any that come back null.
	 */
	@Override
	public RatingItemDto createRatingItem(RatingItemDto ratingItemDto, HttpServletRequest request) throws SviException {
		RatingGroup ratingGroup = ratingGroupService.findRatingGroupByRatingGroupId(ratingItemDto.getRatingGroupId());
		RatingType ratingType = ratingTypeRepository.findByRatingTypeId(ratingItemDto.getRatingTypeId());
		ObjectDto objectDto = objectService.findByObjectId(ratingItemDto.getObjectId());
		RatingItem ratingItem = ratingItemMapper.ratingItemDtoToRatingItem(ratingItemDto);
		String createdBy = TokenAuthenticationService.parseToken(request);
		ratingItem.setCreated(new Date());
		ratingItem.setCreatedBy(createdBy);
		ratingItem.setUpdatedBy(createdBy);
		ratingItem.setUpdated(new Date());
		ratingItem.setRatingType(ratingType);
		ratingItem.setRatingGroup(ratingGroup);
		// The object service returns a DTO, so it is converted back to an entity before being
		// attached.
		ratingItem.setObject(objectSviMapper.objectDtoToObject(objectDto));
		RatingItem savedRatingItem = ratingItemRepository.save(ratingItem);
		ratingItemDto = ratingItemMapper.ratingItemToRatingItemDto(savedRatingItem);
		ratingItemDto.setObjectId(savedRatingItem.getObject().getObjectId());
		ratingItemDto.setRatingGroupId(savedRatingItem.getRatingGroup().getRatingGroupId());
		ratingItemDto.setRatingTypeId(savedRatingItem.getRatingType().getRatingTypeId());
		// Uses the saved entity's id. The client address comes from an "ip" request header, not
		// from the connection.
		createLog(savedRatingItem.getRatingItemId(), LogEnum.CREATE_RATING_ITEM.getCode(), null, createdBy,
				request.getHeader("ip"));
		return ratingItemDto;
	}

	/**
	 * Callers treat a null result as "no item with this id".
	 */
	@Override
	public RatingItem findRatingItemByRatingItemId(String ratingItemId) {
		RatingItem ratingItem = ratingItemRepository.findByRatingItemId(ratingItemId);
		return ratingItem;
	}

	/**
	 * True when at least one RatingItem row references the object id. The matching values are
	 * fetched only to test whether the list is non-empty. Errors are printed and rethrown.
	 */
	@Override
	public boolean isObjectUsingInRatingItem(String objectId) throws SviException {
		boolean isObjectUsing = false;
		try {
			String sql = "SELECT object_id FROM RatingItem WHERE object_id=?";
			List<String> objectIds = jdbcTemplate.queryForList(sql, new Object[] { objectId }, String.class);
			if (objectIds != null && objectIds.size() > 0) {
				isObjectUsing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isObjectUsing;
	}

	/**
	 * Loads the stored item, overwrites name, status, group, type and object from the DTO, and
	 * stamps the updater; the created fields are kept. The changed-field summary has to be
	 * computed first, because it compares the DTO against the entity's current values. Once the
	 * setters below have run, the two would match and the summary would be empty.
	 */
	@Override
	public RatingItemDto updateRatingItem(RatingItemDto ratingItemDto, HttpServletRequest request) throws SviException {
		RatingItem ratingItem = findRatingItemByRatingItemId(ratingItemDto.getRatingItemId());
		String info = compareInformation(ratingItemDto, ratingItem);
		ratingItem.setRatingItemName(ratingItemDto.getRatingItemName());
		ratingItem.setStatus(ratingItemDto.getStatus());
		String createdBy = TokenAuthenticationService.parseToken(request);
		ratingItem.setUpdated(new Date());
		ratingItem.setUpdatedBy(createdBy);
		ratingItem.setRatingGroup(ratingGroupService.findRatingGroupByRatingGroupId(ratingItemDto.getRatingGroupId()));
		ratingItem.setRatingType(ratingTypeRepository.findByRatingTypeId(ratingItemDto.getRatingTypeId()));
		ratingItem.setObject(objectSviMapper.objectDtoToObject(objectService.findByObjectId(ratingItemDto.getObjectId())));
		RatingItem savedRatingItem = ratingItemRepository.save(ratingItem);
		// The summary from compareInformation becomes part of the log text. Unlike create, the log
		// is written before the DTO is rebuilt.
		createLog(savedRatingItem.getRatingItemId(), LogEnum.UPDATE_RATING_ITEM.getCode(), info, createdBy,
				request.getHeader("ip"));
		ratingItemDto = ratingItemMapper.ratingItemToRatingItemDto(savedRatingItem);
		ratingItemDto.setObjectId(savedRatingItem.getObject().getObjectId());
		ratingItemDto.setRatingGroupId(savedRatingItem.getRatingGroup().getRatingGroupId());
		ratingItemDto.setRatingTypeId(savedRatingItem.getRatingType().getRatingTypeId());
		return ratingItemDto;
	}

	/**
	 * The filter arrives as URL-encoded JSON and is bound to RatingItemFilterDto. Its
	 * filterBuilder supplies the base SELECT and getParams the positional values, which are reused
	 * unchanged for the count query so both queries see the same rows.
	 */
	@Override
	public PageDto<RatingItemListingDto> filterRatingItems(String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<RatingItemListingDto> response = new PageDto<>();
		try {
			// URLDecoder with UTF-8 decodes %XX escapes and also turns '+' into spaces.
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			RatingItemFilterDto filterDto = objectMapper.readValue(decodedFilter, RatingItemFilterDto.class);
			String query = filterDto.filterBuilder();
			// sort column and direction are put into the SQL text, so only plain identifiers and ASC/DESC are accepted
			if (sortBy == null || !sortBy.matches("[A-Za-z0-9_.]+") || sortOrder == null
					|| !(sortOrder.isEmpty() || sortOrder.equalsIgnoreCase("ASC") || sortOrder.equalsIgnoreCase("DESC"))) {
				throw new IllegalArgumentException("Invalid sort parameters");
			}
			StringBuilder queryBuilder = new StringBuilder(query);
			// Paging is appended after the sort. Page 2 with size 10 gives " OFFSET 20 ROWS FETCH
			// NEXT 10 ROWS ONLY". A negative page drops OFFSET, and a size of 0 or less drops
			// FETCH, so size 0 with page 0 gives OFFSET 0 and every row.
			queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder))
					.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			System.out.println("query " + queryBuilder.toString());
			List<RatingItemListingDto> ratingItems = jdbcTemplate.query(queryBuilder.toString(),
					new RowMapper<RatingItemListingDto>() {
						@Override
						public RatingItemListingDto mapRow(ResultSet rs, int rowNum) throws SQLException {
							// The query must return columns with exactly these labels.
							RatingItemListingDto ratingItemDto = new RatingItemListingDto();
							ratingItemDto.setRatingItemId(rs.getString("rating_item_id"));
							ratingItemDto.setRatingItemName(rs.getString("rating_item_name"));
							ratingItemDto.setRatingGroupName(rs.getString("rating_group_name"));
							ratingItemDto.setRatingTypeName(rs.getString("rating_type_name"));
							ratingItemDto.setObjectName(rs.getString("object_name"));
							ratingItemDto.setStatus(rs.getBoolean("status"));
							return ratingItemDto;
						}
					}, filterDto.getParams());
			response.setContent(ratingItems);
			response.setNumber(page);
			response.setSize(size);

			// The count ignores paging, so numberOfElements holds the total number of matching
			// rows, not the size of this page.
			int totalItem = jdbcTemplate.queryForObject(filterDto.filterBuilderCount(), Integer.class, filterDto.getParams());
			response.setNumberOfElements(totalItem);
			// without a page size all rows are returned on a single page
			response.setTotalPages(size > 0 ? totalItem / size + (totalItem % size == 0 ? 0 : 1) : (totalItem > 0 ? 1 : 0));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}

	/**
	 * Deletes one item unless a ProfessionRating or AttitudeRating row still references it. In
	 * that case nothing is removed and Contants.OBJECT_IS_USING is returned instead of 1. The user
	 * comes from the security context rather than from the request token that create and update
	 * use. The item is loaded first and its id is read from the entity, so the id must exist.
	 */
	@Override
	public Long deleteRatingItemByRatingItemId(String ratingItemId, HttpServletRequest request) {
		Long number = 0L;
		try {
			String userCreated = SecurityContextHolder.getContext().getAuthentication().getName();
			RatingItem ratingItem = ratingItemRepository.findByRatingItemId(ratingItemId);
			boolean isUsingProfession = checkIsUsingInProfessionRating(ratingItem.getRatingItemId());
			boolean isUsingAttitude = checkIsUsingInAttitudeRating(ratingItem.getRatingItemId());
			if (isUsingProfession || isUsingAttitude) {
				number = Contants.OBJECT_IS_USING;
			} else if (!isUsingProfession && !isUsingAttitude) {
				// Goes through the repository, whereas the bulk path issues a plain SQL DELETE.
				ratingItemRepository.delete(ratingItem);
				createLog(ratingItem.getRatingItemId(), LogEnum.DELETE_RATING_ITEM.getCode(), null, userCreated,
						request.getHeader("ip"));
				number = 1L;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return number;
	}

	@Override
	public List<RatingItemDto> getAllRatingItems() {
		return null;
	}

	/**
	 * Builds and sends one audit entry. The code chooses which LogEnum constant supplies the
	 * action, screen and text, and the text is followed by the given id, which for a bulk delete
	 * is the comma-joined id list. A code that matches none of the four leaves action, screen and
	 * information unset, but the entry is still sent.
	 */
	private void createLog(String ratingItemId, String code, String info, String userId, String clientIp) {
		CreateLogDto createLogDto = new CreateLogDto();
		createLogDto.setAccountId(userId);
		createLogDto.setIp(clientIp);
		if (LogEnum.CREATE_RATING_ITEM.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.CREATE_RATING_ITEM.getAction());
			createLogDto.setScreen(LogEnum.CREATE_RATING_ITEM.getScreen());
			createLogDto.setInformation(LogEnum.CREATE_RATING_ITEM.getText() + ratingItemId);
		} else if (LogEnum.UPDATE_RATING_ITEM.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.UPDATE_RATING_ITEM.getAction());
			createLogDto.setScreen(LogEnum.UPDATE_RATING_ITEM.getScreen());
			// Update entries add a CRLF, a fixed field label and the changed-field names from
			// compareInformation.
			createLogDto.setInformation(LogEnum.UPDATE_RATING_ITEM.getText() + ratingItemId + "\r\n" + "Tr\u01B0\u1EDDng: " + info);
		} else if (LogEnum.DELETE_RATING_ITEM.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.DELETE_RATING_ITEM.getAction());
			createLogDto.setScreen(LogEnum.DELETE_RATING_ITEM.getScreen());
			createLogDto.setInformation(LogEnum.DELETE_RATING_ITEM.getText() + ratingItemId);
		} else if(LogEnum.MULTIPLE_DELETE_RATING_ITEM.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.MULTIPLE_DELETE_RATING_ITEM.getAction());
			createLogDto.setScreen(LogEnum.MULTIPLE_DELETE_RATING_ITEM.getScreen());
			createLogDto.setInformation(LogEnum.MULTIPLE_DELETE_RATING_ITEM.getText() + ratingItemId);
		} 
		// A null or empty user id is replaced by the UNKNOWN user text, so the entry always
		// carries an account.
		if (createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()) {
			createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
		}
		logClient.saveLog(createLogDto);
	}

	/**
	 * Returns four flags in fixed order, with true meaning a problem: the item id already exists,
	 * the group is missing, the type is missing, the object is missing. A fresh id with valid
	 * references gives [false, false, false, false]. The meaning lies only in position, so
	 * reordering the checks changes what each flag means.
	 */
	@Override
	public List<Boolean> validateRatingItem(RatingItemDto ratingItemDto) throws SviException {
		List<Boolean> errors = new ArrayList<>();
		String ratingGroupId = ratingItemDto.getRatingGroupId();
		String ratingTypeId = ratingItemDto.getRatingTypeId();
		String objectId = ratingItemDto.getObjectId();

		RatingGroup ratingGroup = ratingGroupService.findRatingGroupByRatingGroupId(ratingGroupId);
		RatingType ratingType = ratingTypeRepository.findByRatingTypeId(ratingTypeId);
		ObjectDto objectDto = objectService.findByObjectId(objectId);
		RatingItem existItem = findRatingItemByRatingItemId(ratingItemDto.getRatingItemId());

		if (!Objects.isNull(existItem)) {
			errors.add(true);
		} else {
			errors.add(false);
		}

		if (Objects.isNull(ratingGroup)) {
			errors.add(true);
		} else {
			errors.add(false);
		}

		if (Objects.isNull(ratingType)) {
			errors.add(true);
		} else {
			errors.add(false);
		}

		if (Objects.isNull(objectDto)) {
			errors.add(true);
		} else {
			errors.add(false);
		}
		return errors;
	}

	/**
	 * Same four positions as validateRatingItem, but the first flag is inverted: for an update the
	 * item must already exist, so true means it is absent. An existing item whose group is not
	 * found gives [false, true, false, false].
	 */
	@Override
	public List<Boolean> validateUpdateRatingItem(RatingItemDto ratingItemDto) throws SviException {
		List<Boolean> errors = new ArrayList<>();
		String ratingGroupId = ratingItemDto.getRatingGroupId();
		String ratingTypeId = ratingItemDto.getRatingTypeId();
		String objectId = ratingItemDto.getObjectId();

		RatingGroup ratingGroup = ratingGroupService.findRatingGroupByRatingGroupId(ratingGroupId);
		RatingType ratingType = ratingTypeRepository.findByRatingTypeId(ratingTypeId);
		ObjectDto objectDto = objectService.findByObjectId(objectId);
		RatingItem existItem = findRatingItemByRatingItemId(ratingItemDto.getRatingItemId());

		if (Objects.isNull(existItem)) {
			errors.add(true);
		} else {
			errors.add(false);
		}

		if (Objects.isNull(ratingGroup)) {
			errors.add(true);
		} else {
			errors.add(false);
		}

		if (Objects.isNull(ratingType)) {
			errors.add(true);
		} else {
			errors.add(false);
		}

		if (Objects.isNull(objectDto)) {
			errors.add(true);
		} else {
			errors.add(false);
		}
		return errors;
	}

	/**
	 * Builds a string with a fixed label for each field whose DTO value differs from the entity,
	 * checked in order: name, group id, type id, object id, status. A separator goes before every
	 * label after the first, so a changed name and status give the name label, ", ", then the
	 * status label. An unchanged item gives an empty string. The entity's group, type and object
	 * are all read, so all three must be set.
	 */
	private String compareInformation(RatingItemDto ratingItemDto, RatingItem ratingItem) {
		String info = "";
		if (!ratingItem.getRatingItemName().equals(ratingItemDto.getRatingItemName())) {
			info += "T\u00EAn h\u1EA1ng m\u1EE5c";
		}

		if (!ratingItem.getRatingGroup().getRatingGroupId().equals(ratingItemDto.getRatingGroupId())) {
			if (info != "") {
				info += ", ";
			}
			info += "Nh\u00F3m h\u1EA1ng m\u1EE5c";
		}

		if (!ratingItem.getRatingType().getRatingTypeId().equals(ratingItemDto.getRatingTypeId())) {
			if (info != "") {
				info += ", ";
			}
			info += "Lo\u1EA1i h\u1EA1ng m\u1EE5c";
		}

		if (!ratingItem.getObject().getObjectId().equals(ratingItemDto.getObjectId())) {
			if (info != "") {
				info += ", ";
			}
			info += "\u0110\u1ED1i t\u01B0\u1EE3ng";
		}

		// The negated stored status equals the DTO status only when the two values differ.
		if (!ratingItem.getStatus() == ratingItemDto.getStatus()) {
			if (info != "") {
				info += ", ";
			}
			info += "K\u00EDch ho\u1EA1t";
		}
		return info;
	}

	/**
	 * Returns the mapped DTO plus the three foreign ids read from the entity's associations, the
	 * same shape that create and update return.
	 */
	@Override
	public RatingItemDto getRatingItemInfo (RatingItem ratingItem) {
		RatingItemDto ratingDto = ratingItemMapper.ratingItemToRatingItemDto(ratingItem);
		ratingDto.setRatingGroupId(ratingItem.getRatingGroup().getRatingGroupId());
		ratingDto.setObjectId(ratingItem.getObject().getObjectId());
		ratingDto.setRatingTypeId(ratingItem.getRatingType().getRatingTypeId());
		return ratingDto;
	}

	/**
	 * Returns the active items (status 1) attached to the given object whose rating type name
	 * contains a fixed text pattern. An unknown object id or any query failure yields an empty
	 * list, never null.
	 */
	@Override
	public List<RatingItemActiveDto> getActiveRatingItemWorkByOject(String objectId) {
		com.obsania.data.ingestion.model.Object object = objectRepository.findByObjectId(objectId);
		List<RatingItemActiveDto> response = new ArrayList<RatingItemActiveDto>();
		if (!Objects.isNull(object)) {
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			// The id is bound from the loaded entity, so the query only runs for an object that
			// exists.
			parameters.addValue("objectId", object.getObjectId());
			try {
				String query = "SELECT RatingItem.rating_item_id as rating_item_id, "
						+ "RatingItem.rating_item_name as rating_item_name, "
						+ "RatingItem.object_id as object_id, "
						+ "RatingItem.status as status, "
						+ "RatingGroup.rating_group_name as rating_group_name "
						+ "FROM RatingItem "
						+ "INNER JOIN RatingType "
						+ "ON RatingItem.rating_type_id = RatingType.rating_type_id "
						+ "INNER JOIN RatingGroup "
						+ "ON RatingGroup.rating_group_id = RatingItem.rating_group_id "
						+ "WHERE RatingItem.object_id = :objectId "
						+ "AND RatingType.rating_type_name LIKE N'%H\u1EA1ng m\u1EE5c c\u00F4ng vi\u1EC7c%' "
						+ "AND status = 1";
				response = namedJdbcTemplate.query(query, parameters,
						new RowMapper<RatingItemActiveDto>() {
							@Override
							public RatingItemActiveDto mapRow(ResultSet rs, int rowNum) throws SQLException {
								RatingItemActiveDto ratingItem = new RatingItemActiveDto();
								ratingItem.setRatingItemId(rs.getString("rating_item_id"));
								ratingItem.setRatingItemName(rs.getString("rating_item_name"));
								ratingItem.setObjectId(rs.getString("object_id"));
								ratingItem.setStatus(rs.getBoolean("status"));
								ratingItem.setRatingGroupName(rs.getString("rating_group_name"));
								return ratingItem;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				response = new ArrayList<RatingItemActiveDto>();
			}
		}
		return response;
	}

	/**
	 * Returns null for an unknown id. Otherwise it returns the mapped DTO with the object id taken
	 * from the association, without the group name that the other two variants add.
	 */
	@Override
	public RatingItemActiveDto getInfoRatingItem(String ratingItemId) {
		RatingItem ratingItem = ratingItemRepository.findByRatingItemId(ratingItemId);
		if (Objects.isNull(ratingItem)) {
			return null;
		}
		RatingItemActiveDto ratingItemDto = ratingItemMapper.ratingItemToRatingItemActiveDto(ratingItem);
		ratingItemDto.setObjectId(ratingItem.getObject().getObjectId());
		return ratingItemDto;
	}

	/**
	 * Same query shape as getActiveRatingItemWorkByOject, but with a different type-name pattern.
	 * It returns items attached to the object's linked object rather than to the object itself. An
	 * unknown object or a query failure gives an empty list.
	 */
	@Override
	public List<RatingItemAttitudeDto> getActiveRatingItemAttitudeByOject(String objectId) {
		com.obsania.data.ingestion.model.Object object = objectRepository.findByObjectId(objectId);
		List<RatingItemAttitudeDto> response = new ArrayList<RatingItemAttitudeDto>();
		if (!Objects.isNull(object)) {
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			// getLinkedObject is bound as the object id, so items attached directly to objectId
			// are not returned.
			parameters.addValue("objectId", object.getLinkedObject());
			try {
				String query = "SELECT RatingItem.rating_item_id as rating_item_id, "
						+ "RatingItem.rating_item_name as rating_item_name, "
						+ "RatingItem.object_id as object_id, "
						+ "RatingItem.status as status, "
						+ "RatingGroup.rating_group_name as rating_group_name "
						+ "FROM RatingItem "
						+ "INNER JOIN RatingType "
						+ "ON RatingItem.rating_type_id = RatingType.rating_type_id "
						+ "INNER JOIN RatingGroup "
						+ "ON RatingGroup.rating_group_id = RatingItem.rating_group_id "
						+ "WHERE RatingItem.object_id = :objectId "
						+ "AND RatingType.rating_type_name LIKE N'%H\u1EA1ng m\u1EE5c th\u00E1i \u0111\u1ED9%' "
						+ "AND status = 1";
				response = namedJdbcTemplate.query(query, parameters,
						new RowMapper<RatingItemAttitudeDto>() {
							@Override
							public RatingItemAttitudeDto mapRow(ResultSet rs, int rowNum) throws SQLException {
								RatingItemAttitudeDto ratingItem = new RatingItemAttitudeDto();
								ratingItem.setRatingItemId(rs.getString("rating_item_id"));
								ratingItem.setRatingItemName(rs.getString("rating_item_name"));
								ratingItem.setObjectId(rs.getString("object_id"));
								ratingItem.setStatus(rs.getBoolean("status"));
								ratingItem.setRatingGroupName(rs.getString("rating_group_name"));
								return ratingItem;
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				response = new ArrayList<RatingItemAttitudeDto>();
			}
		}
		return response;
	}

	/**
	 * Like getInfoRatingItem, but also copies the group name when the item has a group. The object
	 * id is still read without a null check.
	 */
	@Override
	public RatingItemAttitudeDto getInfoRatingItemAttitude(String ratingItemId) {
		RatingItem ratingItem = ratingItemRepository.findByRatingItemId(ratingItemId);
		if (Objects.isNull(ratingItem)) {
			return null;
		}
		RatingItemAttitudeDto ratingItemDto = ratingItemMapper.ratingItemToRatingItemAttitudeDto(ratingItem);
		ratingItemDto.setObjectId(ratingItem.getObject().getObjectId());
		RatingGroup ratingGroup = ratingItem.getRatingGroup();
		if (!Objects.isNull(ratingGroup)) {
			ratingItemDto.setRatingGroupName(ratingGroup.getRatingGroupName());
		}
		return ratingItemDto;
	}

	/**
	 * True when at least one ProfessionRating row points at the item. The inner join back to
	 * RatingItem means rows for an id missing from RatingItem are not counted. Errors are printed
	 * and rethrown.
	 */
	@Override
	public boolean checkIsUsingInProfessionRating(String ratingItemId) {
		try {
			String sql = "SELECT RatingItem.rating_item_id "
					+ "FROM RatingItem INNER JOIN ProfessionRating "
					+ "ON  ProfessionRating.rating_item_id = RatingItem.rating_item_id "
					+ "WHERE ProfessionRating.rating_item_id = ?";
			List<String> ratingItemIds = jdbcTemplate.queryForList(sql, new Object[] { ratingItemId }, String.class);
			if (ratingItemIds.isEmpty()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Same check against AttitudeRating. Single delete and bulk validation treat an item as in use
	 * if either check returns true.
	 */
	@Override
	public boolean checkIsUsingInAttitudeRating(String ratingItemId) {
		try {
			String sql = "SELECT RatingItem.rating_item_id "
					+ "FROM RatingItem INNER JOIN AttitudeRating "
					+ "ON  AttitudeRating.rating_item_id = RatingItem.rating_item_id "
					+ "WHERE AttitudeRating.rating_item_id = ?";
			List<String> ratingItemIds = jdbcTemplate.queryForList(sql, new Object[] { ratingItemId }, String.class);
			if (ratingItemIds.isEmpty()) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Copies the group name but does not set the object id, unlike getInfoRatingItem and
	 * getInfoRatingItemAttitude.
	 */
	@Override
	public RatingItemActiveDto getInfoRatingItemForClient(String ratingItemId) {
		RatingItem ratingItem = ratingItemRepository.findByRatingItemId(ratingItemId);
		if (Objects.isNull(ratingItem)) {
			return null;
		}
		RatingItemActiveDto ratingItemActiveDto = ratingItemMapper.ratingItemToRatingItemActiveDto(ratingItem);
		RatingGroup ratingGroup = ratingItem.getRatingGroup();
		if (!Objects.isNull(ratingGroup)) {
			ratingItemActiveDto.setRatingGroupName(ratingGroup.getRatingGroupName());
		}
		return ratingItemActiveDto;
	}

	/**
	 * Deletes every id in idDto with one SQL DELETE each, inside a transaction, and returns how
	 * many ids were processed. It does not check existence or references itself;
	 * validateDeleteMutipleRatingItem does that beforehand. A null idDto returns 0 without
	 * logging.
	 */
	@Override
	@Transactional
	public Long deleteMultipleRatingItemByRatingItemIds(HttpServletRequest request, IdDto idDto) throws SviException {
		Long number = 0L;
		String ratingItemIds = "";
		if (Objects.isNull(idDto)) {
			return number;
		}
		try {
			List<String> deleteRatingItemIds = idDto.getIds();
			for (String deleteRatingItemId : deleteRatingItemIds) {
				// Adds 1 once the DELETE statement runs without an exception. The affected row
				// count is not read, so an id with no row still counts.
				number += deleteRatingItem(deleteRatingItemId);
				ratingItemIds += deleteRatingItemId + ", ";
			}
			if (!ratingItemIds.isEmpty()) {
				// The trailing ", " is cut at the last comma: ids a and b build "a, b, " and
				// become "a, b", logged as one entry. An empty list skips logging.
				ratingItemIds = ratingItemIds.substring(0, ratingItemIds.lastIndexOf(","));
				String createdBy = SecurityContextHolder.getContext().getAuthentication().getName();
				createLog(ratingItemIds, LogEnum.MULTIPLE_DELETE_RATING_ITEM.getCode(), null, createdBy, request.getHeader("ip"));
			}
		} catch (Exception e) {
			// Rethrowing lets the surrounding transaction see the failure instead of committing a
			// partial batch.
			e.printStackTrace();
			throw e;
		}
		return number;
	}

	/**
	 * Returns null for a null idDto. Otherwise it returns up to two codes: one built from ids that
	 * do not exist and one from ids still referenced by profession or attitude ratings. An empty
	 * list means every id passed both checks.
	 */
	@Override
	public List<String> validateDeleteMutipleRatingItem(IdDto idDto) throws SviException {
		List<String> codes = new ArrayList<String>();
		if (Objects.isNull(idDto)) {
			return null;
		}
		List<String> deleteRatingItemIds = idDto.getIds();
		String ratingItemNotExist = validateRatingItemIsExist(deleteRatingItemIds);
		if (ratingItemNotExist != null && !ratingItemNotExist.isEmpty()) {
			codes.add(ratingItemNotExist);
		}
		String ratingItemIsUsing = validateRatingItemIsUsing(deleteRatingItemIds);
		if (ratingItemIsUsing != null && !ratingItemIsUsing.isEmpty()) {
			codes.add(ratingItemIsUsing);
		}
		return codes;
	}
	
	/**
	 * Collects each id missing from the table as an "id, " piece and passes the result to
	 * Utils.truncateCommaLastIndex with the code NE. When the table holds no items at all, every
	 * requested id is reported.
	 */
	private String validateRatingItemIsExist(List<String> deleteRatingItemIds) {
		String ratingItemNotExist = "";
		// Loads every item to compare ids, and List.contains scans that list for each requested
		// id, so the cost grows with table size times request size.
		List<String> allRatingItemIds = findAllRatingItemIds();
		if (allRatingItemIds != null && allRatingItemIds.size() > 0) {
			for (String deleteRatingItemId : deleteRatingItemIds) {
				if (!allRatingItemIds.contains(deleteRatingItemId)) {
					ratingItemNotExist += deleteRatingItemId + ", ";
				}
			}
		} else {
			for (String deleteRatingItemId : deleteRatingItemIds) {
				ratingItemNotExist += deleteRatingItemId + ", ";
			}
		}
		return Utils.truncateCommaLastIndex(ratingItemNotExist, "NE");
	}

	/**
	 * Runs both reference checks for each id, two queries per id, and collects the ids used by
	 * either. The result goes through the same truncation with the in-use code.
	 */
	private String validateRatingItemIsUsing(List<String> deleteRatingItemIds) {
		String ratingItemIsUsing = "";
		for (String deleteRatingItemId : deleteRatingItemIds) {
			boolean isUsingProfession = checkIsUsingInProfessionRating(deleteRatingItemId);
			boolean isUsingAttitude = checkIsUsingInAttitudeRating(deleteRatingItemId);
			if (isUsingProfession || isUsingAttitude) {
				ratingItemIsUsing += deleteRatingItemId + ", ";
			}
		}
		return Utils.truncateCommaLastIndex(ratingItemIsUsing, RatingItemEnum.RATING_ITEM_IS_USING.getCode());
	}

	/**
	 * Plain SQL delete that bypasses the repository. It returns 1 whenever the statement
	 * completes, and any exception propagates to the bulk caller.
	 */
	private Long deleteRatingItem(String ratingItemId) {
		Long number = 0L;
		try {
			String sql = "DELETE FROM RatingItem WHERE rating_item_id = ?";
			jdbcTemplate.update(sql, new Object[] { ratingItemId });
			number = 1L;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return number;
	}

	/**
	 * Reads every item through the repository only to pull out its id.
	 */
	private List<String> findAllRatingItemIds() {
		List<RatingItem> allRatingItems = ratingItemRepository.findAll();
		List<String> allRatingItemIds = new ArrayList<String>();
		for (RatingItem ratingItem : allRatingItems) {
			allRatingItemIds.add(ratingItem.getRatingItemId());
		}
		return allRatingItemIds;
	}
}
