/*
 * Manages departments: it lists them, creates and updates single rows, deletes one or many, and
 * runs a filtered, sorted and paged search. Writes map DTOs to entities with DepartmentMapper and
 * save them through DepartmentRepository. Create, changed-field update and delete operations send
 * an audit entry through createLog, tagged with the account parsed from the request token and the
 * request's "ip" header. A single delete first checks whether users, stages or TrainingCode rows
 * still refer to the department. validateDeleteMultipleDepartment runs existence and usage checks
 * for a batch and returns message strings instead of deleting anything.
 */
package com.obsania.data.ingestion.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.DepartmentEnum;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.utils.Contants;
import com.obsania.common.utils.Utils;
import com.obsania.data.ingestion.dto.DepartmentDto;
import com.obsania.data.ingestion.dto.DepartmentFilterDto;
import com.obsania.data.ingestion.mapper.DepartmentMapper;
import com.obsania.data.ingestion.model.Department;
import com.obsania.data.ingestion.model.Stage;
import com.obsania.data.ingestion.repository.DepartmentRepository;
import com.obsania.data.ingestion.repository.StageRepository;
import com.obsania.data.ingestion.service.DepartmentService;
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
public class DepartmentServiceImpl implements DepartmentService {
	private static final Logger log = LoggerFactory.getLogger(DepartmentServiceImpl.class);

	@Autowired
	private DepartmentRepository departmentRepo;
	
	@Autowired
    private StageRepository stageRepository;
	
	@Autowired
	private DepartmentMapper departmentMapper;
	
	/**
	 * Used only by getDepartments to turn the decoded filter JSON into a DepartmentFilterDto.
	 */
	@Autowired
	private ObjectMapper objectMapper;
	
	@Autowired
	private LogClient logClient;
	
	/**
	 * Runs the raw SQL for the usage checks, the paged search and its count query.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Converts every stored department to a DTO in repository order, so an empty table yields an
	 * empty list.
	 */
	@Override
	public List<DepartmentDto> findAllDepartment() throws SviException {
		List<Department> departments = departmentRepo.findAll();
		List<DepartmentDto> departmentDtos=new ArrayList<DepartmentDto>();
		
		for(Department department:departments) {
			departmentDtos.add(departmentMapper.departmentToDepartmentDto(department));
		}
		return departmentDtos;
	}
	
	/**
	 * Stamps created and updated time and user with the same token account before saving, so a new
	 * row starts with both pairs equal. A null DTO returns null without reading the request. The
	 * log entry uses the DTO's departmentId, not the saved entity's.
	 */
	@Override
	public Department saveDepartment(DepartmentDto departmentDto, HttpServletRequest request) throws SviException {
		if(departmentDto == null) {
			return null;
		}
		
		String createdBy = TokenAuthenticationService.parseToken(request);
		
		departmentDto.setCreated(new Date());
		departmentDto.setCreatedBy(createdBy);
		departmentDto.setUpdated(new Date());
		departmentDto.setUpdatedBy(createdBy);
		Department department = departmentRepo.save(departmentMapper.departmentDtoToDepartment(departmentDto));
		
		createLog(departmentDto.getDepartmentId(),null, LogEnum.CREATE_DEPARTMENT.getCode(), createdBy, request.getHeader("ip"));
		return department;
	}
	
	/**
	 * Reads the stored row before saving so compateInformation can report which of name and note
	 * changed. Only the updated pair is stamped here, so the created fields are whatever the DTO
	 * carries. A log entry is written only when info is non-empty: changing only the note logs
	 * once with the note label, changing nothing logs nothing, and an id not yet stored also logs
	 * nothing.
	 */
	@Override
	public Department updateDepartment(DepartmentDto departmentDto, HttpServletRequest request) throws SviException {
		if(departmentDto == null) {
			return null;
		}
		
		Department departmentBefore = departmentRepo.findByDepartmentId(departmentDto.getDepartmentId());
		String info = compateInformation(departmentDto, departmentBefore);
		
		String createdBy = TokenAuthenticationService.parseToken(request);
		
		departmentDto.setUpdated(new Date());
		departmentDto.setUpdatedBy(createdBy);
		Department department = departmentRepo.save(departmentMapper.departmentDtoToDepartment(departmentDto));
		
		if(info != null && !info.isEmpty()) {
			createLog(departmentDto.getDepartmentId(),info, LogEnum.UPDATE_DEPARTMENT.getCode(), createdBy, request.getHeader("ip"));
		}
		return department;
	}

	/**
	 * Returns null both when no row matches and when the lookup or mapping throws, because the
	 * exception is only printed.
	 */
	@Override
	public DepartmentDto findByDepartmentId(String departmentId) throws SviException {
		Department department = null;
		DepartmentDto departmentDto=null;
		try {
			department = departmentRepo.findByDepartmentId(departmentId);
			if(department !=null) {
				departmentDto = departmentMapper.departmentToDepartmentDto(department);
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return departmentDto;
	}
	
	/**
	 * Returns Contants.DEPARTMENT_IS_USING instead of deleting when the department is referenced,
	 * otherwise the repository's delete count. The checks are chained, so later queries run only
	 * while earlier ones found nothing; a department assigned to a user never queries stages or
	 * TrainingCode. Only a count of exactly 1 writes a log, so an unknown id (count 0) logs
	 * nothing.
	 */
	@Override
	public Long deleteDepartmentByDepartmentId(String departmentId, HttpServletRequest request) throws SviException {
		Long number = 0L;
		try {
			boolean isUsing = false;
			
			isUsing = isDepartmentUsingInUser(departmentId);
			if(!isUsing) {
				isUsing = isDepartmentUsingInStage(departmentId);
			}
			
			if(!isUsing) {
				isUsing = isDepartmentUsingInTrainingCode(departmentId);
			}
			
			if(isUsing) {
				number = Contants.DEPARTMENT_IS_USING;
			}
			else {
			    number = departmentRepo.deleteDepartmentByDepartmentId(departmentId);
			    
			    if(number == 1) {
			    	 String createdBy = TokenAuthenticationService.parseToken(request);
	                 createLog(departmentId,null, LogEnum.DELETE_DEPARTMENT.getCode(), createdBy, request.getHeader("ip"));
			    }
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		return number;
	}
	
	/**
	 * Deletes each id inside one transaction and sums the counts, with no usage checks of its own.
	 * A null IdDto returns 0. An empty id list leaves the joined string empty, so no log is
	 * written.
	 */
	@Override
	@Transactional
    public Long deleteMultipleDepartment(IdDto idDto, HttpServletRequest request) throws SviException {
		Long number = 0L;
		String departments = "";
        
		if(idDto == null) {
			return number;
		}
		
		try {
			List<String> departmentIds = idDto.getIds();
			for(String departmentId : departmentIds) {
				number += departmentRepo.deleteDepartmentByDepartmentId(departmentId);
				departments = departments + departmentId + ", ";
			}
			
			// The string ends in ", ", so trim is needed before endsWith, and cutting at
			// lastIndexOf drops both the comma and the space; [D1, D2] becomes "D1, D2", which a
			// single MULTIPLE_DELETE log records.
			if(departments.trim().endsWith(",")) {
				departments = departments.substring(0, departments.lastIndexOf(","));
			}
			
			if(!departments.isEmpty()) {
				String createdBy = TokenAuthenticationService.parseToken(request);
				createLog(departments,null, LogEnum.MULTIPLE_DELETE_DEPARTMENT.getCode(), createdBy, request.getHeader("ip"));
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	    return number;
	}
	
	/**
	 * Returns up to two message strings, the not-found ids first and then the in-use ids. An empty
	 * list means neither check found a problem. A null IdDto or an empty id list returns an empty
	 * list without querying.
	 */
	@Override
	public List<String> validateDeleteMultipleDepartment(IdDto idDto) throws SviException {
		List<String> codes = new ArrayList<String>();
		if(idDto == null) {
			return codes;
		}
		
		List<String> departmentIdsDelete = idDto.getIds();
		if(departmentIdsDelete == null || departmentIdsDelete.isEmpty()) {
			return codes;
		}
		
		//check list department is not exist in database
		String stagesNotExist = validateListDepartmentIsExist(departmentIdsDelete);
		if(stagesNotExist != null && !stagesNotExist.isEmpty()) {
			codes.add(stagesNotExist);
		}
		
		//check list department is using
		String stagesUsing = validateListDepartmentIsUsing(departmentIdsDelete);
		if(stagesUsing != null && !stagesUsing.isEmpty()) {
			codes.add(stagesUsing);
		}
		return codes;
	}
	
	//check list department is not exist in database
	private String validateListDepartmentIsExist(List<String> departmentIdsDelete) {
		String departmentsNotExist = "";
		List<String> allDepartmentIds = findAllDepartmentId();
	    if(allDepartmentIds != null && allDepartmentIds.size() > 0) {
	    	for(String departmentId : departmentIdsDelete) {
	    		if(allDepartmentIds.contains(departmentId) == false) {
	    			departmentsNotExist = departmentsNotExist + departmentId + ", ";
	    		}
	    	}
	    }
	    else {
	    	for(String departmentId : departmentIdsDelete) {
	    		departmentsNotExist = departmentsNotExist + departmentId + ", ";
			}
	    }
	    
	    departmentsNotExist = Utils.truncateCommaLastIndex(departmentsNotExist, DepartmentEnum.DEPARTMENT_NOT_EXIST.getCode());
		return departmentsNotExist;
	}
	
	/**
	 * Loads whole entities just to extract their ids. The result is never null and is empty when
	 * the table has no rows.
	 */
	private List<String> findAllDepartmentId() {
		List<Department> departments = departmentRepo.findAll();
		List<String> allDepartmentIds = new ArrayList<String>();
        if(departments != null && departments.size() > 0) {
        	for(Department department : departments) {
        		allDepartmentIds.add(department.getDepartmentId());
        	}
        }
        return allDepartmentIds;
	}
	
	//check list department is using
	private String validateListDepartmentIsUsing(List<String> departmentIdsDelete) throws SviException {
		String departmentsUsing = "";
		for(String departmentId : departmentIdsDelete) {
			boolean isUsingInUser = isDepartmentUsingInUser(departmentId);
			boolean isUsingInStage = isDepartmentUsingInStage(departmentId);
			boolean isUsingInTrainingCode = isDepartmentUsingInTrainingCode(departmentId);
			
			if(isUsingInUser || isUsingInStage || isUsingInTrainingCode) {
				departmentsUsing = departmentsUsing + departmentId + ", ";
			}
		}
		
		departmentsUsing = Utils.truncateCommaLastIndex(departmentsUsing, DepartmentEnum.DEPARTMENT_IS_USING.getCode());
		return departmentsUsing;
	}
	
	/**
	 * The id is bound as a query parameter, and any returned row means the department is in use.
	 * Exceptions are printed and rethrown unchanged.
	 */
	private boolean isDepartmentUsingInTrainingCode(String departmentId) {
		boolean isDepartmentUsing = false;
		List<String> departmentIds = null;
		try {
			String sql = "SELECT department_id FROM TrainingCode WHERE department_id=?";
			departmentIds = jdbcTemplate.queryForList(sql, new String[] { departmentId }, String.class);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		if (departmentIds != null && departmentIds.size() > 0) {
			isDepartmentUsing = true;
		}
		return isDepartmentUsing;
	}

	/**
	 * A null or empty stage list counts as unused.
	 */
	private boolean isDepartmentUsingInStage(String departmentId) {
		boolean isUsing = false;
		List<Stage> stages = stageRepository.findStageByDepartmentId(departmentId);
		if(stages != null && stages.size() > 0) {
			isUsing = true;
		}
		return isUsing;
	}
	
	/**
	 * Filter values are bound through getParams, while sort and paging values are formatted into
	 * the SQL text after filterBuilder's query. The exceptions are printed and rethrown.
	 */
	@Override
	public PageDto<DepartmentDto> getDepartments(String filter,
			int page, int size, String sortBy,
			String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<DepartmentDto> response = new PageDto<DepartmentDto>();
		
		try {
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			DepartmentFilterDto departmentFilterDto = objectMapper.readValue(decodedFilter, DepartmentFilterDto.class);
			String query = departmentFilterDto.filterBuilder();
			// sort parameters are placed into the SQL text, so only plain identifiers and ASC/DESC are accepted
			if(sortBy == null || !sortBy.matches("[A-Za-z0-9_.]+") || sortOrder == null
					|| !(sortOrder.isEmpty() || sortOrder.equalsIgnoreCase("ASC") || sortOrder.equalsIgnoreCase("DESC"))) {
				throw new IllegalArgumentException("Invalid sort parameters");
			}
			StringBuilder queryBuilder = new StringBuilder(query);
			// Page is zero-based: page 2 with size 10 appends "OFFSET 20 ROWS FETCH NEXT 10 ROWS
			// ONLY". A negative page leaves out OFFSET, and a size of 0 or less leaves out FETCH.
			queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder))
					.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			
			log.error("Query Builder: " + queryBuilder.toString());
			// Reads only these five columns, so the built SELECT must return them by these names,
			// or getString and getTimestamp throw. The created fields stay unset in the returned
			// DTOs.
			List<DepartmentDto> departments = jdbcTemplate.query(queryBuilder.toString(), new RowMapper<DepartmentDto>() {
	            @Override
	            public DepartmentDto mapRow(ResultSet rs, int rowNum) throws SQLException {
	            	DepartmentDto department = new DepartmentDto();
	            	department.setDepartmentId(rs.getString("department_id"));
	            	department.setDepartmentName(rs.getString("department_name"));
	            	department.setNote(rs.getString("note"));
	            	department.setUpdatedBy(rs.getString("updated_by"));
	            	department.setUpdated(rs.getTimestamp("updated"));
	                return department;
	            }
	        }, departmentFilterDto.getParams());
			
			response.setContent(departments);
			response.setNumber(page);
			response.setSize(size);
			// A separate count query with the same bound parameters counts every matching row,
			// regardless of paging.
			int totalItem = jdbcTemplate.queryForObject(departmentFilterDto.filterBuilderCount(), Integer.class, departmentFilterDto.getParams());
			response.setNumberOfElements(totalItem);
			// Ceiling division: 25 rows at size 10 gives 2 + 1 = 3 pages. With size 0 or less, all
			// rows form one page, or zero pages when nothing matched.
			response.setTotalPages(size > 0 ? totalItem / size + (totalItem % size == 0 ? 0 : 1 ) : (totalItem > 0 ? 1 : 0));
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}
	
	/**
	 * Any Users row whose department equals the bound id means the department is in use.
	 * Exceptions are printed and rethrown.
	 */
	private boolean isDepartmentUsingInUser(String departmentId) throws SviException {
		boolean isDepartmentUsing = false;
		List<String> departmentIds = null;
		try {
			String sql = "SELECT department FROM Users WHERE department=?";
			departmentIds = jdbcTemplate.queryForList(sql, new Object[]{departmentId}, String.class);
			if(departmentIds!=null && departmentIds.size()>0) {
				isDepartmentUsing = true;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
		return isDepartmentUsing;
	}
	
	/**
	 * Fills action, screen and text from the LogEnum entry whose code matches. An unmatched code
	 * sends a log carrying only the account and ip. For updates, the changed-field list follows a
	 * line break and a field label. For a multiple delete, departmentId holds the joined id list.
	 */
	private void createLog(String departmentId, String info, String code, String createdBy, String clientIp) {
        CreateLogDto createLogDto = new CreateLogDto();
        createLogDto.setAccountId(createdBy);
        createLogDto.setIp(clientIp);
        
        if(LogEnum.CREATE_DEPARTMENT.getCode().equals(code)) {
        	createLogDto.setAction(LogEnum.CREATE_DEPARTMENT.getAction());
        	createLogDto.setScreen(LogEnum.CREATE_DEPARTMENT.getScreen());
        	createLogDto.setInformation(LogEnum.CREATE_DEPARTMENT.getText() + departmentId);
         }
        else if(LogEnum.UPDATE_DEPARTMENT.getCode().equals(code)) {
        	createLogDto.setAction(LogEnum.UPDATE_DEPARTMENT.getAction());
        	createLogDto.setScreen(LogEnum.UPDATE_DEPARTMENT.getScreen());
        	String information = LogEnum.UPDATE_DEPARTMENT.getText() + departmentId + "\r\nTrường: "+info;
        	createLogDto.setInformation(information);
        }
        else if(LogEnum.DELETE_DEPARTMENT.getCode().equals(code)) {
        	createLogDto.setAction(LogEnum.DELETE_DEPARTMENT.getAction());
        	createLogDto.setScreen(LogEnum.DELETE_DEPARTMENT.getScreen());
        	createLogDto.setInformation(LogEnum.DELETE_DEPARTMENT.getText() + departmentId);
         }
        else if(LogEnum.MULTIPLE_DELETE_DEPARTMENT.getCode().equals(code)) {
        	createLogDto.setAction(LogEnum.MULTIPLE_DELETE_DEPARTMENT.getAction());
        	createLogDto.setScreen(LogEnum.MULTIPLE_DELETE_DEPARTMENT.getScreen());
        	createLogDto.setInformation(LogEnum.MULTIPLE_DELETE_DEPARTMENT.getText() + departmentId);
         }
        
        // A null or empty account from the token falls back to UserEnum.UNKNOWN, so every log
        // names an account.
        if (createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()) {
            createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
        }
        
        logClient.saveLog(createLogDto);
    }
	
	/**
	 * Compares the stored entity with the incoming DTO using null-safe Objects.equals. A changed
	 * name alone gives the name label, a changed note alone gives the note label, and both give
	 * "name, note" with these labels. Either argument null, or any exception, yields an empty
	 * string.
	 */
	private String compateInformation(DepartmentDto departmentDto, Department department) {
		String info = "";
		
		try {
			if(department != null && departmentDto != null) {
				if(!Objects.equals(department.getDepartmentName(), departmentDto.getDepartmentName())) {
					info = info + DepartmentEnum.DEPARTMENT_NAME.getText();
				}
				
				if(!Objects.equals(department.getNote(), departmentDto.getNote())) {
					if(info != "") {
						info = info + ", ";
					}
					info = info +DepartmentEnum.NOTE.getText();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			info = "";
		}
		
		return info;
	}
}
