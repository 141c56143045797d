/*
 * Exposes REST endpoints under /data-ingestion/object to list, create, update, look up and delete
 * objects, handing all data work to ObjectService. Handlers that check roles get them from
 * CheckRoleService, using the user name in the security context. Writes need role 8, reads accept
 * 7 or 8, and a refusal answers FORBIDDEN with INVALID_PERMISSION. Create, update, single lookup
 * and single delete first call findByObjectId, so the existence rules are enforced here: create
 * needs the id to be absent, while update and delete need it present. The plain list, client,
 * no-course-type and no-author endpoints do no role check.
 */
package com.obsania.data.ingestion.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.enums.ObjectEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.common.utils.Contants;
import com.obsania.data.ingestion.dto.ObjectDto;
import com.obsania.data.ingestion.service.ObjectService;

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

@Api(tags = "Object")
@RestController
@RequestMapping("/data-ingestion/object")
public class ObjectController {
    @Autowired
    private ObjectService objectService;

    @Autowired
    private CheckRoleService checkRoleService;

    @ApiOperation(value = "Get all object")
    @GetMapping
    public ApiResponse<List<ObjectDto>> getAllObjects() throws SviException {
        // Wrapped in ApiResponse with no role check.
        return new ApiResponse<>(objectService.findAllObject(), HttpStatus.OK);
    }
    
    @ApiOperation(value = "Get all object for client")
    @GetMapping("/client/get-all")
    public List<String> getAllObjectsForClient() throws SviException {
        // Returns only the id strings, with no envelope and no role check.
        return objectService.findAllObjectIds();
    }

    @ApiOperation(value = "Save object")
    @PostMapping
    public ApiResponse<Object> addObject(HttpServletRequest request, @RequestBody ObjectDto objectDto)
            throws SviException {

        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            // An objectId that already exists rejects the create with OBJECT_ID_EXISTED and 400;
            // saveObject runs only for a new id.
            ObjectDto object = objectService.findByObjectId(objectDto.getObjectId());
            if (Objects.isNull(object)) {
                return new ApiResponse<>(objectService.saveObject(objectDto, request), HttpStatus.OK);
            } else {
                return new ApiResponse<>(ObjectEnum.OBJECT_ID_EXISTED.getCode(), HttpStatus.BAD_REQUEST);
            }
        } else {
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }

    }

    @ApiOperation(value = "Update object")
    @PutMapping
    public ApiResponse<Object> updateObject(HttpServletRequest request, @RequestBody ObjectDto objectDto)
            throws SviException {
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            // Update goes ahead only for a stored id; otherwise the answer is OBJECT_NOT_EXIST
            // with 400.
            ObjectDto object = objectService.findByObjectId(objectDto.getObjectId());
            if (Objects.isNull(object)) {
                return new ApiResponse<>(ObjectEnum.OBJECT_NOT_EXIST.getCode(), HttpStatus.BAD_REQUEST);
            } else {
                return new ApiResponse<>(objectService.updateObject(objectDto, request), HttpStatus.OK);
            }
        } else {
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }
    }

    @ApiOperation(value = "Get object by objectId")
    @GetMapping("/{objectId}")
    public ApiResponse<Object> getObjectById(@PathVariable(name = "objectId") String objectId) throws SviException {
    	List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        // Read access: either role 7 or role 8 passes.
        if (roles.contains(8) || roles.contains(7)) {
        	ObjectDto object = objectService.findByObjectId(objectId);
            if(Objects.isNull(object)) {
            	// A missing object is reported as NO_CONTENT inside the ApiResponse, where update
            	// uses BAD_REQUEST for the same case.
            	return new ApiResponse<>(ObjectEnum.OBJECT_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
            }else {
                return new ApiResponse<>(object, HttpStatus.OK);
            }
        } else {
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }
        
    }
    
    @ApiOperation(value = "Get object by objectId for client")
    @GetMapping("/client/{objectId}")
    public ObjectDto getClientObjectById(@PathVariable(name = "objectId") String objectId) throws SviException {
        // No role check and no envelope; the result is whatever findByObjectId returns, which the
        // other handlers here treat as possibly null.
        return objectService.findByObjectId(objectId);
    }

    @ApiOperation(value = "Delete object by objectId")
    @DeleteMapping("/{objectId}")
    public ApiResponse<Object> deleteObjectByObjectId(HttpServletRequest request,
            @PathVariable(name = "objectId") String objectId) throws SviException {

        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            ObjectDto object = objectService.findByObjectId(objectId);
            if (Objects.isNull(object)) {
                // A missing id answers NO_CONTENT, and the delete is never called.
                return new ApiResponse<>(ObjectEnum.OBJECT_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
            }
            // Deletes by the id taken from the found object, not the raw path value.
            Long number = objectService.deleteObjectByObjectId(object.getObjectId(), request);
            // Compared with ==. A match with Contants.OBJECT_IS_USING returns OBJECT_IS_USING with
            // 400, and any other Long is sent back with OK.
            if (Contants.OBJECT_IS_USING == number) {
                return new ApiResponse<>(ObjectEnum.OBJECT_IS_USING.getCode(), HttpStatus.BAD_REQUEST);
            }
            return new ApiResponse<>(number, HttpStatus.OK);
        } else {
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }
    }

    @ApiOperation(value = "Multiple delete object by objectId")
    @PostMapping("/multiple-delete")
    public ApiResponse<Object> deleteMultipleObjectById(HttpServletRequest request, @RequestBody IdDto idDto)
            throws SviException {
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            // Validation returns codes for ids that fail; any non-empty list aborts the batch
            // before deleteMultipleObject runs, so one bad id blocks all of them.
            List<String> codes = objectService.validateDeleteMultipleObject(idDto);
            if(codes != null && !codes.isEmpty()) return new ApiResponse<>(codes, HttpStatus.BAD_REQUEST);
            return new ApiResponse<>(objectService.deleteMultipleObject(idDto, request), HttpStatus.OK);
        } else {
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }
    }
    
    @ApiOperation(value = "Get all objects")
    @GetMapping("/all_objects")
    public ApiResponse<Object> getObjects(@RequestParam("filter") String filter,
    	@RequestParam(value = "page", required = false, defaultValue = "0") int page,@RequestParam(value = "size", required = false, defaultValue = "10") int size,
    	@RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,@RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder, HttpServletRequest request) throws JsonParseException, JsonMappingException, SviException, IOException{
    		List<Integer> roles = checkRoleService
        		.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        		// Read access: either role 7 or role 8 passes.
        		if(!roles.contains(8) && !roles.contains(7)) {
        			return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        		}
        		// The filter string is passed through unchanged, with the same defaults as the
        		// document filters: page 0, size 10, sortBy updated, sortOrder DESC.
        		return new ApiResponse<>(objectService.getObjects(filter, page, size, sortBy, sortOrder), HttpStatus.OK);
    }
    
    @ApiOperation(value = "Get object with course type")
    @GetMapping("/course-type/get-all")
    public ApiResponse<Object> getObjectByCourseType() throws SviException {
    	List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8) || roles.contains(7)) {
            // The same service call as the no-author endpoint below, which skips this role check.
            return new ApiResponse<>(objectService.findAllObjectsTraining(), HttpStatus.OK);
        } else {
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }
    }
    
    @ApiOperation(value = "Get object without course type")
    @GetMapping("/no-course-type/get-all")
    public ApiResponse<Object> getObjectNoCourseType() throws SviException {
        // No role check, the same as its no-author twin below.
        return new ApiResponse<>(objectService.findAllObjectsWithoutType(), HttpStatus.OK);
    }

    @ApiOperation(value = "Get object with course type without authorization")
    @GetMapping("/course-type/get-all/no-author")
    public ApiResponse<Object> getObjectByCourseTypeWithoutAuthorization() throws SviException {
        // Same result as /course-type/get-all, but with no role check.
        return new ApiResponse<>(objectService.findAllObjectsTraining(), HttpStatus.OK);
    }

    @ApiOperation(value = "Get object without course type without authorization")
    @GetMapping("/no-course-type/get-all/no-author")
    public ApiResponse<Object> getObjectNoCourseTypeWithoutAuthorization() throws SviException {
        // The same call and result as /no-course-type/get-all.
        return new ApiResponse<>(objectService.findAllObjectsWithoutType(), HttpStatus.OK);
    }
}
