/*
 * Serves the admin and client HTTP endpoints for rating items under /data-ingestion/rating-item,
 * delegating all lookups, validation and persistence to RatingItemService. Each admin endpoint
 * first resolves the caller's role ids through CheckRoleService, using the name of the current
 * Spring Security authentication. Writes and deletes need role 8, while reads accept role 7 or 8.
 * Results and error codes from the enums are wrapped in ApiResponse with a matching status. The
 * /client paths skip the role lookup and return the service's DTOs directly, without the
 * ApiResponse wrapper.
 */
package com.obsania.data.ingestion.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.enums.RatingItemEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.common.utils.Contants;
import com.obsania.data.ingestion.dto.RatingItemActiveDto;
import com.obsania.data.ingestion.dto.RatingItemAttitudeDto;
import com.obsania.data.ingestion.dto.RatingItemDto;
import com.obsania.data.ingestion.mapper.RatingItemMapper;
import com.obsania.data.ingestion.model.RatingItem;
import com.obsania.data.ingestion.service.RatingItemService;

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

@Api(tags = {"Rating Item"})
@RestController
@RequestMapping("/data-ingestion/rating-item")
public class RatingItemController {

    @Autowired
    RatingItemService ratingItemService;

    @Autowired
    RatingItemMapper ratingItemMapper;

    @Autowired
    private CheckRoleService checkRoleService;

    @ApiOperation("Create Rating Item")
    @PostMapping
    public ApiResponse<Object> createRatingItem(HttpServletRequest request, @RequestBody RatingItemDto ratingItemDto)
            throws SviException {
        // Role ids come from the authenticated principal's name. Without role 8 the method drops
        // to the 403 response below and never validates or touches the body.
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            // The validator returns one flag per check, and a TRUE flag means that check failed.
            // For example, [false, true, false] returns that whole list with 400 so the client can
            // see which position failed, while [false, false, false] goes on to create.
            List<Boolean> errors = ratingItemService.validateRatingItem(ratingItemDto);
        	if(errors.contains(Boolean.TRUE)) {
        		return new ApiResponse<>(errors, HttpStatus.BAD_REQUEST);
        	}
            // The servlet request is passed through so the service can read request details while
            // creating. The created result becomes the 200 payload.
            return new ApiResponse<>(ratingItemService.createRatingItem(ratingItemDto, request), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation("Update Rating Item")
    @PutMapping
    public ApiResponse<Object> updateRatingItemDto(HttpServletRequest request, @RequestBody RatingItemDto ratingItemDto) throws SviException {
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            // Updates use their own validator with the same convention as create: any TRUE flag
            // returns the flag list with 400.
            List<Boolean> errors = ratingItemService.validateUpdateRatingItem(ratingItemDto);
        	if(errors.contains(Boolean.TRUE)) {
        		return new ApiResponse<>(errors, HttpStatus.BAD_REQUEST);
        	}
            RatingItemDto savedRatingItemDto = ratingItemService.updateRatingItem(ratingItemDto, request);
            // A null return from updateRatingItem is the only failure signal here. On success only
            // the UPDATE_SUCCESS code is returned, not the saved DTO.
            if (Objects.isNull(savedRatingItemDto)) {
                return new ApiResponse<>(RatingItemEnum.UPDATE_FAIL_RATING_ITEM.getCode(), HttpStatus.BAD_REQUEST);
            }
            return new ApiResponse<>(RatingItemEnum.UPDATE_SUCCESS_RATING_ITEM.getCode(), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation("Filter Rating Items")
    @GetMapping
    public ApiResponse<Object> filterRatingItems(@RequestParam("filter") String filter,
                                                 @RequestParam(value = "page", required = false, defaultValue = "0") int page,
                                                 @RequestParam(value = "size", required = false, defaultValue = "10") int size,
                                                 @RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,
                                                 @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
                                                 HttpServletRequest request)
            throws JsonParseException, JsonMappingException, SviException, IOException {
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        // Listing is a read, so role 7 is accepted as well as 8. With no query parameters other
        // than filter, the call becomes page 0, size 10, sorted by "updated" DESC. The filter
        // string is forwarded unparsed, and the declared Jackson and IO exceptions can propagate
        // from the service call.
        if (roles.contains(8) || roles.contains(7)) {
            return new ApiResponse<>(ratingItemService.filterRatingItems(filter, page, size, sortBy, sortOrder),
                    HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation("Delete Rating Item by Rating Item Id")
    @DeleteMapping("/{ratingItemId}")
    public ApiResponse<Object> deleteRatingItemByRatingItemId(HttpServletRequest request, @PathVariable(name = "ratingItemId") String ratingItemId)
            throws SviException {
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            // The item is looked up before deleting, so an unknown id answers with the
            // INVALID_RATING_ITEM code and status 204 and never reaches the delete call.
            RatingItem ratingItem = ratingItemService.findRatingItemByRatingItemId(ratingItemId);
            if (Objects.isNull(ratingItem)){
                return new ApiResponse<>(RatingItemEnum.INVALID_RATING_ITEM.getCode(), HttpStatus.NO_CONTENT);
            }

            // The delete returns either a count or the sentinel Contants.OBJECT_IS_USING. equals
            // compares the boxed values, so a match maps to RATING_ITEM_IS_USING with 400. Any
            // other value is returned as the payload.
            Long number = ratingItemService.deleteRatingItemByRatingItemId(ratingItemId, request);
            if(number.equals(Contants.OBJECT_IS_USING)) {
            	return new ApiResponse<>(RatingItemEnum.RATING_ITEM_IS_USING.getCode(), HttpStatus.BAD_REQUEST);
            }
            return new ApiResponse<>(number, HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation("Delete multiple Rating Item by Rating Item Ids")
    @PostMapping("/multiple-delete")
    public ApiResponse<Object> deleteMultipleRatingItemByRatingItemIds(HttpServletRequest request, @RequestBody IdDto idDto)
            throws SviException {
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
        	// The whole id list is validated before anything is deleted. A null or empty code list
        	// means it passed, and any code aborts the batch with 400.
        	List<String> codes = ratingItemService.validateDeleteMutipleRatingItem(idDto);
			if (codes != null && !codes.isEmpty()) {
				return new ApiResponse<Object>(codes, HttpStatus.BAD_REQUEST);
			}
            return new ApiResponse<>(ratingItemService.deleteMultipleRatingItemByRatingItemIds(request, idDto), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation("Get Rating Item by Rating Item Id")
    @GetMapping("/{ratingItemId}")
    public ApiResponse<Object> getRatingItemByRatingItemId(@PathVariable(name = "ratingItemId") String ratingItemId)
            throws SviException {
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8) || roles.contains(7)) {
            // Same existence check as delete. getRatingItemInfo then builds the response from the
            // already-loaded entity instead of re-reading it by id.
            RatingItem ratingItem = ratingItemService.findRatingItemByRatingItemId(ratingItemId);
            if (Objects.isNull(ratingItem)){
                return new ApiResponse<>(RatingItemEnum.INVALID_RATING_ITEM.getCode(), HttpStatus.NO_CONTENT);
            }
            return new ApiResponse<>(ratingItemService.getRatingItemInfo(ratingItem), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    @ApiOperation("Get Rating Item active by object for client")
    @GetMapping("/client/object/active-work/{objectId}")
    public List<RatingItemActiveDto> getActiveRatingItemsWorkByObject(@PathVariable(name = "objectId") String objectId)
            throws SviException {
        // This client path and the ones below do no role lookup and return the bare DTO or list.
        // Any SviException from the service propagates to the caller.
        return ratingItemService.getActiveRatingItemWorkByOject(objectId);
    }
    
    @ApiOperation("Get Rating Item info for client")
    @GetMapping("/client/get-info/{ratingItemId}")
    public RatingItemActiveDto getRatingItemInfoForClient(@PathVariable(name = "ratingItemId") String ratingItemId) throws SviException {
        // Delegates to getInfoRatingItem with the raw id and returns its DTO as the body.
        return ratingItemService.getInfoRatingItem(ratingItemId);

    }
	
	@ApiOperation("Get Rating Item Attitude active by object for client")
    @GetMapping("/client/object/active-attitude/{objectId}")
    public List<RatingItemAttitudeDto> getActiveRatingItemsAttitudeByObject(@PathVariable(name = "objectId") String objectId)
            throws SviException {
        // Same shape as the active-work endpoint, but for the attitude variant of rating items,
        // returning RatingItemAttitudeDto entries.
        return ratingItemService.getActiveRatingItemAttitudeByOject(objectId);
    }
    
    @ApiOperation("Get Rating Item info by object for client")
    @GetMapping("/client/get-info-attitude/{ratingItemId}")
    public RatingItemAttitudeDto getRatingItemAttitudeInfoForClient(@PathVariable(name = "ratingItemId") String ratingItemId)
            throws SviException {
        // Returns the attitude DTO for one rating item id exactly as the service produces it.
        return ratingItemService.getInfoRatingItemAttitude(ratingItemId);
    }
    
    @ApiOperation("Get Rating Item info with group name for client")
    @GetMapping("/client/group-name/{ratingItemId}")
    public RatingItemActiveDto getRatingItemInfoWithGroupNameForClient(@PathVariable(name = "ratingItemId") String ratingItemId) throws SviException {
        // Uses getInfoRatingItemForClient rather than getInfoRatingItem, though both return the
        // same RatingItemActiveDto type.
        return ratingItemService.getInfoRatingItemForClient(ratingItemId);

    }
}
