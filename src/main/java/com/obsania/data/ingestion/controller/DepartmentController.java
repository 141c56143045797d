/*
 * Exposes department CRUD, bulk delete and filtered paging over HTTP, delegating storage to
 * DepartmentService and wrapping results in ApiResponse with an HTTP status. Most handlers read
 * the current username from the security context, fetch its numeric roles from CheckRoleService,
 * and go on only when role 8 (or, for reads, role 7) is present; otherwise they return
 * INVALID_PERMISSION with 403. Writes first look the department up by ID to reject duplicates or
 * missing records, then pass the request on to the service.
 */
package com.obsania.data.ingestion.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.enums.DepartmentEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.common.utils.Contants;
import com.obsania.data.ingestion.dto.DepartmentDto;
import com.obsania.data.ingestion.service.DepartmentService;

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

@Api(tags = "Department")
@RestController
@RequestMapping(value = "/data-ingestion/department")
public class DepartmentController {
	@Autowired
    private DepartmentService departmentService;
	@Autowired
	private CheckRoleService checkRoleService;
	
	@ApiOperation(value = "Get all department")
    @GetMapping
    public ApiResponse<List<DepartmentDto>> getAllDepartments() throws SviException {
        return new ApiResponse<>(departmentService.findAllDepartment(), HttpStatus.OK);
    }
	
	@ApiOperation(value = "Save department")
    @PostMapping
    public ApiResponse<Object> addDepartment(HttpServletRequest request, @RequestBody DepartmentDto departmentDto) throws SviException {
		// The username comes from the Authentication the JWT filter placed in the context;
		// getRoleOfUser turns it into the role numbers checked below.
		String username = SecurityContextHolder.getContext().getAuthentication().getName();
		List<Integer> roles = this.checkRoleService.getRoleOfUser(username);
		if (roles.contains(8)) {
			// Existence check on the ID in the body: a null result means the ID is free, and
			// anything else is rejected with DEPARTMENT_ID_EXISTED and 400.
			DepartmentDto department = this.departmentService.findByDepartmentId(departmentDto.getDepartmentId());
			if (Objects.isNull(department)) {
				return new ApiResponse<>(this.departmentService.saveDepartment(departmentDto, request), HttpStatus.OK);
			}else{
	            return new ApiResponse<>(DepartmentEnum.DEPARTMENT_ID_EXISTED.getCode(), HttpStatus.BAD_REQUEST);
	        }
		} 
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }
	
	@ApiOperation(value = "Update department")
	@PutMapping
	public ApiResponse<Object> updateDepartment(HttpServletRequest request, @RequestBody DepartmentDto departmentDto)throws SviException {
		String username = SecurityContextHolder.getContext().getAuthentication().getName();
		List<Integer> roles = this.checkRoleService.getRoleOfUser(username);
		if (roles.contains(8)) {
			// Update goes ahead only for an existing ID; an unknown ID gets DEPARTMENT_NOT_EXIST
			// with 400, whereas the GET and DELETE handlers report the same code with 204.
			DepartmentDto department = this.departmentService.findByDepartmentId(departmentDto.getDepartmentId());
	        if(Objects.isNull(department)){
	            return new ApiResponse<>(DepartmentEnum.DEPARTMENT_NOT_EXIST.getCode(), HttpStatus.BAD_REQUEST);
	        }
	        return new ApiResponse<>(this.departmentService.updateDepartment(departmentDto, request), HttpStatus.OK);
		}
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}
	
	@ApiOperation(value = "Get department by departmentId")    
    @GetMapping("/{departmentId}")
    public ApiResponse<Object> getDepartmentById(@PathVariable(name = "departmentId") String departmentId) throws SviException {
		String username = SecurityContextHolder.getContext().getAuthentication().getName();
		List<Integer> roles = this.checkRoleService.getRoleOfUser(username);
		// Reads accept role 7 as well as 8, so a caller with roles [7] can fetch here but gets 403
		// from POST, PUT and DELETE.
		if (roles.contains(8) || roles.contains(7)) {
			DepartmentDto department = this.departmentService.findByDepartmentId(departmentId);
	        if (Objects.isNull(department)) {
	            return new ApiResponse<>(DepartmentEnum.DEPARTMENT_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
	        }
	        return new ApiResponse<>(department, HttpStatus.OK);
		}
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }
	
	@ApiOperation(value = "Get department by departmentId for client")    
    @GetMapping("/client/{departmentId}")
    public DepartmentDto getClientDepartmentById(@PathVariable(name = "departmentId") String departmentId) throws SviException {
		return this.departmentService.findByDepartmentId(departmentId);
    }
	
	@ApiOperation(value = "Delete department by departmentId")    
    @DeleteMapping("/{departmentId}")
    public ApiResponse<Object> deleteDepartmentByDepId(HttpServletRequest request, @PathVariable(name = "departmentId") String departmentId) throws SviException {
		String username = SecurityContextHolder.getContext().getAuthentication().getName();
		List<Integer> roles = this.checkRoleService.getRoleOfUser(username);
		if (roles.contains(8)) {
			DepartmentDto department = this.departmentService.findByDepartmentId(departmentId);
	        if (Objects.isNull(department)) {
	            return new ApiResponse<>(DepartmentEnum.DEPARTMENT_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
	        }
	        // Deletes by the ID taken from the stored record rather than the path value, then
	        // inspects the returned number.
	        Long number = this.departmentService.deleteDepartmentByDepartmentId(department.getDepartmentId(), request);
	        // The service reports a department still in use by returning the value
	        // Contants.DEPARTMENT_IS_USING; that case becomes DEPARTMENT_IS_USING with 400, and
	        // any other number is returned with 200.
	        if (Contants.DEPARTMENT_IS_USING == number) {
				return new ApiResponse<>(DepartmentEnum.DEPARTMENT_IS_USING.getCode(), HttpStatus.BAD_REQUEST);
			}
	        return new ApiResponse<>(number, HttpStatus.OK);
		}
		return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }
	
	@ApiOperation(value = "Multiple delete department by departmentId")    
    @PostMapping("/multiple-delete")
    public ApiResponse<Object> deleteMultipleDepartmentById(HttpServletRequest request, @RequestBody IdDto idDto) throws SviException {
		String username = SecurityContextHolder.getContext().getAuthentication().getName();
		List<Integer> roles = this.checkRoleService.getRoleOfUser(username);
		if (roles.contains(8)) {
	        // Validation covers all IDs before any deletion: a non-empty code list stops the whole
	        // batch with 400, while null or an empty list lets deleteMultipleDepartment run.
	        List<String> codes = this.departmentService.validateDeleteMultipleDepartment(idDto);
	        if ((null != codes) && (!codes.isEmpty())) {
	            return new ApiResponse<>(codes, HttpStatus.BAD_REQUEST);
	        }
	        return new ApiResponse<>(this.departmentService.deleteMultipleDepartment(idDto, request), HttpStatus.OK);
		}
	    return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }
	
	@ApiOperation(value = "Get filter departments")
	@GetMapping("/all_departments")
	public ApiResponse<Object> getDepartments(
			@RequestParam(value = "filter") String filter,
			@RequestParam(value = "page", required = false, defaultValue = "0") int page,
			@RequestParam(value = "size", required = false, defaultValue = "10") int size,
			@RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,
			@RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
			HttpServletRequest request
	) throws JsonParseException, JsonMappingException, SviException, IOException {
		String username = SecurityContextHolder.getContext().getAuthentication().getName();
		List<Integer> roles = this.checkRoleService.getRoleOfUser(username);
		if (roles.contains(8) || roles.contains(7)) {
			return new ApiResponse<>(departmentService.getDepartments(filter, page, size, sortBy,  sortOrder), HttpStatus.OK);
		}
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}
	
	
}
