/*
 * Manages rating groups: it creates, updates, filters with paging, lists and deletes them one at a
 * time or in bulk, and checks a bulk delete before it runs. Create and update convert between DTO
 * and entity through the mapper, stamp the user parsed from the request token and the current
 * date, save through the repository, and then pass an audit entry to the log client through
 * createLog. Filtering reads a URL-encoded JSON filter, builds SQL from it and runs that SQL with
 * JdbcTemplate. A bulk delete issues one SQL DELETE per id and writes one combined log entry.
 */
package com.obsania.data.ingestion.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.RatingGroupEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.utils.Utils;
import com.obsania.data.ingestion.dto.RatingGroupDto;
import com.obsania.data.ingestion.dto.RatingGroupFilterDto;
import com.obsania.data.ingestion.mapper.RatingGroupMapper;
import com.obsania.data.ingestion.model.RatingGroup;
import com.obsania.data.ingestion.model.RatingItem;
import com.obsania.data.ingestion.repository.RatingGroupRepository;
import com.obsania.data.ingestion.repository.RatingItemRepository;
import com.obsania.data.ingestion.service.RatingGroupService;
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
public class RatingGroupServiceImpl implements RatingGroupService {

	private static final Logger log = LoggerFactory.getLogger(RatingGroupServiceImpl.class);

	@Autowired
	RatingGroupMapper ratingGroupMapper;

	@Autowired
	RatingGroupRepository ratingGroupRepository;
	
	@Autowired
	LogClient logClient;
	
	/**
	 * Parses the decoded filter JSON into RatingGroupFilterDto in filterRatingGroups.
	 */
	@Autowired
    private ObjectMapper objectMapper;
	
	/**
	 * Runs the built filter and count queries, and the per-id DELETE used by bulk deletion.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	RatingItemRepository ratingItemRepository;
	
	@Override
	public RatingGroupDto createRatingGroup(RatingGroupDto ratingGroupDto, HttpServletRequest request) {

		RatingGroup ratingGroup = ratingGroupMapper.ratingGroupDtoToRatingGroup(ratingGroupDto);
		// The same token user is stored as both creator and last updater, so a new group starts
		// with the two equal.
		String createdBy = TokenAuthenticationService.parseToken(request);
		ratingGroup.setCreated(new Date());
		ratingGroup.setCreatedBy(createdBy);
		ratingGroup.setUpdatedBy(createdBy);
		ratingGroup.setUpdated(new Date());
		// The entity returned by save is used from here on, so the log id and the returned DTO
		// reflect what the repository stored.
		ratingGroup = ratingGroupRepository.save(ratingGroup);
		// This literal must equal LogEnum.CREATE_RATING_GROUP.getCode(), or createLog fills in no
		// action, screen or text. The "ip" header may be absent, which passes null as the client
		// ip.
		createLog(ratingGroup.getRatingGroupId(),"CREATE_RATING_GROUP", null, createdBy, request.getHeader("ip"));
		ratingGroupDto = ratingGroupMapper.ratingGroupToRatingGroupDto(ratingGroup);
		return ratingGroupDto;
	}

	@Override
	public RatingGroup findRatingGroupByRatingGroupId(String ratingGroupId) {
		
		RatingGroup ratingGroup = ratingGroupRepository.findRatingGroupByRatingGroupId(ratingGroupId);
		return ratingGroup;
	}
	
	/**
	 * Matches code against four LogEnum codes in turn and fills in account, action, screen and
	 * text from the first match. The first argument, an id or a joined id list, is appended after
	 * the enum text. If no code matches, the entry is still sent with only the ip and the fallback
	 * account.
	 */
	private void createLog(String ratingGroupName, String code, String info, String userId, String clientIp) {
		CreateLogDto createLogDto = new CreateLogDto();
		createLogDto.setIp(clientIp);
		if(LogEnum.CREATE_RATING_GROUP.getCode().equals(code)) {
			createLogDto.setAccountId(userId);
			createLogDto.setAction(LogEnum.CREATE_RATING_GROUP.getAction());
			createLogDto.setScreen(LogEnum.CREATE_RATING_GROUP.getScreen());
			createLogDto.setInformation(LogEnum.CREATE_RATING_GROUP.getText() + ratingGroupName);
		} else {
			if(LogEnum.UPDATE_RATING_GROUP.getCode().equals(code)) {
				createLogDto.setAccountId(userId);
				createLogDto.setAction(LogEnum.UPDATE_RATING_GROUP.getAction());
				createLogDto.setScreen(LogEnum.UPDATE_RATING_GROUP.getScreen());
				// info is the list of changed field labels from compareInformation. It is empty
				// when neither name nor note changed.
				createLogDto.setInformation(LogEnum.UPDATE_RATING_GROUP.getText() + ratingGroupName + "\r\n" + "Trường: "  + info);
			} else {
				if(LogEnum.DELETE_RATING_GROUP.getCode().equals(code)) {
					createLogDto.setAccountId(userId);
					createLogDto.setAction(LogEnum.DELETE_RATING_GROUP.getAction());
					createLogDto.setScreen(LogEnum.DELETE_RATING_GROUP.getScreen());
					createLogDto.setInformation(LogEnum.DELETE_RATING_GROUP.getText() + ratingGroupName);
				} else {
					if(LogEnum.MULTIPLE_DELETE_RATING_GROUP.getCode().equals(code)) {
						createLogDto.setAccountId(userId);
						createLogDto.setAction(LogEnum.MULTIPLE_DELETE_RATING_GROUP.getAction());
						createLogDto.setScreen(LogEnum.MULTIPLE_DELETE_RATING_GROUP.getScreen());
						createLogDto.setInformation(LogEnum.MULTIPLE_DELETE_RATING_GROUP.getText() + ratingGroupName);
					}
				}
			}
		}
		
		// Also covers the case where no code matched and the account was never set, as well as a
		// token that gives no user.
		if(createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()) {
			createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
		}
		logClient.saveLog(createLogDto);
		
	}

	@Override
	public RatingGroupDto updateRatingGroup(RatingGroupDto ratingGroupDto, HttpServletRequest request) {
		
		RatingGroup ratingGroup = ratingGroupRepository.findRatingGroupByRatingGroupId(ratingGroupDto.getRatingGroupId());
		String createdBy = TokenAuthenticationService.parseToken(request);
		// The diff must run before the fields below are overwritten, because it compares the
		// stored values against the incoming ones.
		String info = compareInformation(ratingGroupDto, ratingGroup);
		
		// Only name and note are copied from the DTO; created and createdBy keep their stored
		// values.
		ratingGroup.setRatingGroupName(ratingGroupDto.getRatingGroupName());
		ratingGroup.setNote(ratingGroupDto.getNote());
		ratingGroup.setUpdated(new Date());
		ratingGroup.setUpdatedBy(createdBy);
		
		RatingGroup savedGroup = ratingGroupRepository.save(ratingGroup);
		createLog(savedGroup.getRatingGroupId(),LogEnum.UPDATE_RATING_GROUP.getCode(), info, createdBy, request.getHeader("ip"));
		ratingGroupDto = ratingGroupMapper.ratingGroupToRatingGroupDto(savedGroup);
		return ratingGroupDto;
	}

	@Override
	public PageDto<RatingGroupDto> filterRatingGroups(String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException {

		
		PageDto<RatingGroupDto> response = new PageDto<>();
		

		try {
			
			// The filter arrives URL-encoded, is decoded as UTF-8 and then parsed as JSON. The
			// resulting DTO supplies both the SELECT text and its positional parameters.
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			RatingGroupFilterDto filterDto = objectMapper.readValue(decodedFilter, RatingGroupFilterDto.class);
			String query = filterDto.filterBuilder();
			
			// sortBy and sortOrder go straight into the SQL, so only plain column names and ASC/DESC are allowed
			if(sortBy == null || !sortBy.matches("[A-Za-z0-9_.]+")
					|| sortOrder == null || !sortOrder.matches("(?i)(ASC|DESC)?")) {
				// An empty sortOrder also passes because the group is optional. That leaves ORDER
				// BY with the column only, which uses the database's default direction.
				throw new IllegalArgumentException("Invalid sort parameters");
			}
			
			StringBuilder queryBuilder = new StringBuilder(query);
			// The page number is zero-based: page 2 with size 10 gives OFFSET 20. A negative page
			// drops OFFSET, and a size of 0 or less drops FETCH, so every remaining row is
			// returned.
			queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder))
					.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			
			System.out.println("query " + queryBuilder.toString());
			// The row mapper reads columns by name, so the SQL from filterBuilder must select all
			// seven of these columns. The same params array is bound positionally to the
			// placeholders.
			List<RatingGroupDto> ratingGroups = jdbcTemplate.query(queryBuilder.toString(), new RowMapper<RatingGroupDto>() {
	            @Override
	            public RatingGroupDto mapRow(ResultSet rs, int rowNum) throws SQLException {
	            	
	            	RatingGroupDto ratingGroup = new RatingGroupDto();
	            	ratingGroup.setRatingGroupId(rs.getString("rating_group_id")); 
	            	ratingGroup.setRatingGroupName(rs.getString("rating_group_name"));
	            	ratingGroup.setNote(rs.getString("note"));
	            	ratingGroup.setCreated(rs.getTimestamp("created"));
	            	ratingGroup.setCreatedBy(rs.getString("created_by"));
	            	ratingGroup.setUpdated(rs.getTimestamp("updated"));
	            	ratingGroup.setUpdatedBy(rs.getString("updated_by"));
	            	
	                return ratingGroup;
	            }
	          }, filterDto.getParams());
			
			response.setContent(ratingGroups);
			response.setNumber(page);
			response.setSize(size);
			
			// The count query reuses the filter's params but has no ORDER BY or paging, so it
			// counts every matching row.
			int totalItem = jdbcTemplate.queryForObject(filterDto.filterCountBuilder(), Integer.class, filterDto.getParams());
			response.setNumberOfElements(totalItem);
			// Rounds up: 25 items with size 10 gives 2 + 1 = 3 pages. With size 0 or less,
			// everything is on one page, or there are no pages when nothing matched.
			response.setTotalPages(size > 0 ? (totalItem/size) + ((totalItem%size) == 0 ? 0 : 1) : (totalItem > 0 ? 1 : 0));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return response;
	}

	@Override
	public void deleteRatingGroupByRatingGroupId(String ratingGroupId, HttpServletRequest request) {

		try {
			// Each rating item is deleted through its repository before the group itself. The log
			// then uses the id still held by the in-memory entity.
			RatingGroup ratingGroup = ratingGroupRepository.findRatingGroupByRatingGroupId(ratingGroupId);
			List<RatingItem> ratingItems = ratingGroup.getRatingItems();
			for (RatingItem ratingItem : ratingItems) {
				ratingItemRepository.delete(ratingItem);
			}
			ratingGroupRepository.delete(ratingGroup);
			createLog(ratingGroup.getRatingGroupId(),LogEnum.DELETE_RATING_GROUP.getCode(), null, TokenAuthenticationService.parseToken(request), request.getHeader("ip"));
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}		
	}

	@Override
	public List<RatingGroupDto> getAllRatingGroups() {
		
		List<RatingGroupDto> ratingGroupDtos = new ArrayList<RatingGroupDto>();
		
		List<RatingGroup> ratingGroups = ratingGroupRepository.findAll();
		
		for(RatingGroup ratingGroup : ratingGroups) {
			RatingGroupDto ratingGroupDto = ratingGroupMapper.ratingGroupToRatingGroupDto(ratingGroup);
			ratingGroupDtos.add(ratingGroupDto);
		}
		
		return ratingGroupDtos;
	}

	/**
	 * Builds a comma-separated list of labels for the fields that differ, for example both changed
	 * gives "Tên nhóm hạng mục, Ghi chú". The name is compared with equals on the stored value, so
	 * the stored name must be non-null. The note uses Objects.equals, so two null notes count as
	 * unchanged.
	 */
	private String compareInformation(RatingGroupDto ratingGroupDto, RatingGroup ratingGroup) {
		
		String info = "";
		if(!ratingGroup.getRatingGroupName().equals(ratingGroupDto.getRatingGroupName())) {
			info += "Tên nhóm hạng mục";
		}
		if(!Objects.equals(ratingGroup.getNote(), ratingGroupDto.getNote())) {
			if(info != "") {
				info += ", ";
			}
			info += "Ghi chú";
		}
		return info;
	}

	@Override
	@Transactional
	public Long deleteMultipleRatingGroups(IdDto idDto, HttpServletRequest request) throws SviException {
		
		// number counts the ids processed, not the rows affected. If idDto is null, the method
		// returns 0 without logging.
		Long number = 0L;
		String roleIds = "";
		if(Objects.isNull(idDto)) {
			return number;
		}
		try	{
			
			List<String> deleteRatingGroupIds = idDto.getIds();
			for(String deleteRatingGroupId : deleteRatingGroupIds) {
				// Each id is deleted with its own SQL statement inside the method's transaction.
				number += deleteRatingGroup(deleteRatingGroupId);
				roleIds += deleteRatingGroupId + ", ";
			}
			if(!roleIds.isEmpty()) {
				// Cuts at the last comma, which drops the trailing ", ": "a, b, " becomes "a, b".
				// With an empty id list, nothing is logged and 0 is returned.
				roleIds = roleIds.substring(0, roleIds.lastIndexOf(","));
				String createdBy = TokenAuthenticationService.parseToken(request);
				createLog(roleIds, LogEnum.MULTIPLE_DELETE_RATING_GROUP.getCode(), null, createdBy, request.getHeader("ip"));
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}	
		return number;
	}

	/**
	 * Returns null for a null idDto. Otherwise it returns up to two result strings, one for
	 * missing ids and one for ids in use, and an empty list when both checks produce nothing.
	 */
	@Override
	public List<String> validateDeleteMultipleRatingGroups(IdDto idDto) throws SviException {
		
		List<String> codes = new ArrayList<>();
		
		if(Objects.isNull(idDto)) {
			return null;
		}
		
		List<String> deleteRatingGroupIds = idDto.getIds();
		
		/** Kiểm tra ratingGroup tồn tại */
		String ratingGroupNotExist = validateListRatingGroupsIsExist(deleteRatingGroupIds);
		if(ratingGroupNotExist != null && !ratingGroupNotExist.isEmpty()) {
			codes.add(ratingGroupNotExist);
		}

		/** Kiểm tra ratingGroup đang sử dụng */
		String ratingGroupIsUsing = validateRatingGroupsIsUsing(deleteRatingGroupIds);
		if(ratingGroupIsUsing != null && !ratingGroupIsUsing.isEmpty()) {
			codes.add(ratingGroupIsUsing);
		}
		return codes;
	}
	
	/**
	 * Collects the requested ids that are not among the stored group ids. If there are no stored
	 * groups, every requested id is reported. The joined text goes to Utils.truncateCommaLastIndex
	 * with the code "NE".
	 */
	private String validateListRatingGroupsIsExist(List<String> deleteRatingGroupIds) {

		String ratingGroupNotExist = "";
		List<String> ratingGroupIds = findAllRatingGroupId();
		
		if(ratingGroupIds != null && ratingGroupIds.size() > 0) {
			
			for(String deleteId : deleteRatingGroupIds) {
				if(!ratingGroupIds.contains(deleteId)) {
					ratingGroupNotExist += deleteId + ", ";
				}
			}
		}
		else {
			for(String ratingGroupId : deleteRatingGroupIds) {
				ratingGroupNotExist += ratingGroupId + ", ";
			}
		}
		
		return Utils.truncateCommaLastIndex(ratingGroupNotExist, "NE" );
	}
	
	/**
	 * Loads every group to collect their ids, so each check runs against the full table.
	 */
	private List<String> findAllRatingGroupId() {

		List<RatingGroup> ratingGroups = ratingGroupRepository.findAll();
		List<String> ratingGroupIds = new ArrayList<>();
		
		if(ratingGroups != null && ratingGroups.size() > 0)	{
			
			for(RatingGroup ratingGroup : ratingGroups) {
				ratingGroupIds.add(ratingGroup.getRatingGroupId());
			}
		}
		
		return ratingGroupIds;
	}

	/**
	 * An id is flagged when its stored group has at least one rating item. Every requested id is
	 * compared against every stored group.
	 */
	private String validateRatingGroupsIsUsing(List<String> deleteRatingGroupIds) {

		String ratingGroupsIsUsing = "";
		
		List<RatingGroup> ratingGroups = ratingGroupRepository.findAll();
		for(String deleteRatingGroupId : deleteRatingGroupIds) {
			for(RatingGroup ratingGroup : ratingGroups) {
				if(ratingGroup.getRatingGroupId().equals(deleteRatingGroupId) && ratingGroup.getRatingItems().size() > 0) {
					ratingGroupsIsUsing += deleteRatingGroupId + ", ";
				}
			}
		}
		
		return Utils.truncateCommaLastIndex(ratingGroupsIsUsing, RatingGroupEnum.EXIST_USING.getCode() );
	}

	/**
	 * Returns 1 once the update call completes without throwing, whatever row count the update
	 * reports.
	 */
	private Long deleteRatingGroup(String ratingGroupId) {
		
		Long number = 0L;
		try	{
			String sql = "DELETE FROM RatingGroup WHERE rating_group_id = ?"; 
			jdbcTemplate.update(sql, new Object[] { ratingGroupId });
			number = 1L;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		return number;
	}
}
