/*
 * Serves the REST endpoints under /data-ingestion/rating-group for creating, updating, filtering,
 * looking up and deleting rating groups. Each guarded handler resolves the current user's role ids
 * through CheckRoleService from the Spring Security authentication name, allowing writes and
 * deletes only for role 8 and reads for role 8 or 7. Checks go through RatingGroupService before
 * any write, and every handler answers with ApiResponse holding either a result or an enum code
 * plus an HTTP status. The get-all handler makes no role lookup.
 */
package com.obsania.data.ingestion.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.enums.RatingGroupEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.data.ingestion.dto.RatingGroupDto;
import com.obsania.data.ingestion.mapper.RatingGroupMapper;
import com.obsania.data.ingestion.model.RatingGroup;
import com.obsania.data.ingestion.model.RatingItem;
import com.obsania.data.ingestion.service.RatingGroupService;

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

@RestController
@RequestMapping(value = "/data-ingestion/rating-group")
public class RatingGroupController {

    /**
     * Carries every lookup, write and delete on rating groups; the controller decides the response
     * from its return values.
     */
    @Autowired
    RatingGroupService ratingGroupService;

    /**
     * Used only when returning a single rating group, so a DTO is sent instead of the entity.
     */
    @Autowired
    RatingGroupMapper ratingGroupMapper;
    
    @Autowired
    private CheckRoleService checkRoleService;
    
    @ApiOperation(value = "Create Rating Group")
    @PostMapping
    public ApiResponse<Object> createRatingGroup(HttpServletRequest request, @RequestBody RatingGroupDto ratingGroupDto)
            throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        // Only role 8 may create; any other role set, including an empty list, gets
        // INVALID_PERMISSION with FORBIDDEN.
        if(roles.contains(8)) {
            // Only the id is checked for a clash here; an existing id returns EXIST_RATING_GROUP
            // with 400, and no name check runs in this controller.
            RatingGroup ratingGroup = ratingGroupService.findRatingGroupByRatingGroupId(ratingGroupDto.getRatingGroupId());
            if (!Objects.isNull(ratingGroup)) {
                return new ApiResponse<>(RatingGroupEnum.EXIST_RATING_GROUP.getCode(), HttpStatus.BAD_REQUEST);
            } else {
                // The body is the createRatingGroup result, with the servlet request passed
                // through to the service.
                return new ApiResponse<>(ratingGroupService.createRatingGroup(ratingGroupDto, request), HttpStatus.OK);
            }
        }
        else 
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation(value = "Update Rating Group")
    @PutMapping
    public ApiResponse<Object> updateRatingGroup(HttpServletRequest request, @RequestBody RatingGroupDto ratingGroupDto)
            throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        if(roles.contains(8)) {
            // Update needs an existing group under the DTO's id; otherwise INVALID_RATING_GROUP is
            // returned with 400.
            RatingGroup ratingGroup = ratingGroupService.findRatingGroupByRatingGroupId(ratingGroupDto.getRatingGroupId());
            if (Objects.isNull(ratingGroup)) {
                return new ApiResponse<>(RatingGroupEnum.INVALID_RATING_GROUP.getCode(), HttpStatus.BAD_REQUEST);
            } else {
                RatingGroupDto saveGroup = ratingGroupService.updateRatingGroup(ratingGroupDto, request);
                // A null from updateRatingGroup counts as a failed save; success returns only the
                // UPDATE_SUCCESS_RATING_GROUP code, not the saved DTO.
                if(Objects.isNull(saveGroup)) {
                    return new ApiResponse<>(RatingGroupEnum.UPDATE_FAIL_RATING_GROUP.getCode(), HttpStatus.BAD_REQUEST);
                }
                return new ApiResponse<>(RatingGroupEnum.UPDATE_SUCCESS_RATING_GROUP.getCode(), HttpStatus.OK);
            }
        }
        else 
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation(value = "Filter Rating Groups")
    @GetMapping
    public ApiResponse<Object> filterRatingGroup(@RequestParam("filter") String filter, 
                                                 @RequestParam(value = "page", required = false, defaultValue = "0") int page, 
                                                 @RequestParam(value = "size", required = false, defaultValue = "10") int size, 
                                                 @RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,
                                                 @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,                                          
                                                 HttpServletRequest request) throws JsonParseException, JsonMappingException, SviException, IOException {
    // Role 8 or 7 may filter; page, size, sortBy and sortOrder default to 0, 10, updated and DESC
    // and go to filterRatingGroups unchanged, while filter is required.
    List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        if(roles.contains(8) || roles.contains(7)) {
            return new ApiResponse<>(ratingGroupService.filterRatingGroups(filter, page, size, sortBy, sortOrder), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);

    }

    @ApiOperation(value = "Delete Rating Group by Rating Group Id")
    @DeleteMapping(value = "/{ratingGroupId}")
    public ApiResponse<Object> deleteRatingGroupByRatingGroupId(HttpServletRequest request, 
                                                                @PathVariable(name = "ratingGroupId") String ratingGroupId) throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        if(roles.contains(8)) {
            RatingGroup ratingGroup = ratingGroupService.findRatingGroupByRatingGroupId(ratingGroupId);
            // A missing group answers INVALID_RATING_GROUP with NO_CONTENT rather than 400.
            if (Objects.isNull(ratingGroup)) {
                return new ApiResponse<>(RatingGroupEnum.INVALID_RATING_GROUP.getCode(), HttpStatus.NO_CONTENT);
            } else {
                // The in-use rule for single delete lives here: the group is deleted only when its
                // rating item list is empty, otherwise EXIST_USING is returned with 400 and
                // nothing is removed.
                List<RatingItem> ratingItems = ratingGroup.getRatingItems();
                if (ratingItems.isEmpty()) {
                    // Success is reported by the DELETE_SUCCESS_RATING_GROUP code alone, not by
                    // anything from the service call.
                    ratingGroupService.deleteRatingGroupByRatingGroupId(ratingGroupId, request);
                    return new ApiResponse<>(RatingGroupEnum.DELETE_SUCCESS_RATING_GROUP.getCode(), HttpStatus.OK);
                } else {
                    return new ApiResponse<>(RatingGroupEnum.EXIST_USING.getCode(), HttpStatus.BAD_REQUEST);
                }
            }
        }
        else 
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation(value = "Multiple delete Rating Groups by Rating Group Id")
    @PostMapping(value = "/multiple-delete")
    public ApiResponse<Object> deleteMultipleRatingGroupByRatingGroupIds(HttpServletRequest request, 
                                                @RequestBody IdDto idDto) throws SviException  {
        List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        if(roles.contains(8)) {
            // Validation covers the whole id list first; any returned code blocks the batch with
            // 400 and those codes, while a null or empty list lets deleteMultipleRatingGroups run.
            List<String> codes = ratingGroupService.validateDeleteMultipleRatingGroups(idDto);
            if (codes != null && !codes.isEmpty()) {
                return new ApiResponse<>(codes, HttpStatus.BAD_REQUEST);
            }
            return new ApiResponse<>(ratingGroupService.deleteMultipleRatingGroups(idDto, request), HttpStatus.OK);
        }
        else 
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation(value = "Get Rating Group by Rating Group Id")
    @GetMapping(value = "/{ratingGroupId}")
    public ApiResponse<Object> getRatingGroupByRatingGroupId(HttpServletRequest request, @PathVariable(name = "ratingGroupId") String ratingGroupId) throws SviException {
            List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
            // Role 8 or 7 may read one group; a missing id answers INVALID_RATING_GROUP with
            // NO_CONTENT.
            if(roles.contains(8) || roles.contains(7)) {
                RatingGroup ratingGroup = ratingGroupService.findRatingGroupByRatingGroupId(ratingGroupId);
                if (Objects.isNull(ratingGroup)) {
                    return new ApiResponse<>(RatingGroupEnum.INVALID_RATING_GROUP.getCode(), HttpStatus.NO_CONTENT);
                } else {
                    // The entity is mapped to a DTO so only the DTO leaves the controller.
                    RatingGroupDto ratingGroupDto = ratingGroupMapper.ratingGroupToRatingGroupDto(ratingGroup);
                    return new ApiResponse<>(ratingGroupDto, HttpStatus.OK);
                }
            }
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * No role lookup runs here; the getAllRatingGroups result is returned with 200 to any caller
     * that reaches the endpoint.
     */
    @ApiOperation(value = "Get all Rating Groups")
    @GetMapping(value = "/get-all")
    public ApiResponse<Object> getAllRatingGroups() throws SviException {
        return new ApiResponse<Object>(ratingGroupService.getAllRatingGroups(), HttpStatus.OK);
    }

}
