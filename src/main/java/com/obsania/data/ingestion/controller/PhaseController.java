/*
 * Serves the REST endpoints under /data-ingestion/phase that create, update, filter, look up and
 * delete phases. Each guarded handler first asks CheckRoleService for the role ids of the name
 * held by the current Spring Security authentication, then gates on them: role 8 for writes and
 * deletes, role 8 or 7 for reads. Past that gate, checks through PhaseService run before any
 * write, and the outcome is wrapped in ApiResponse as either a result body or an enum code with an
 * HTTP status. Three read handlers make no role lookup, and two of them return bare values instead
 * of an ApiResponse.
 */
package com.obsania.data.ingestion.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdDto;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.enums.PhaseEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.common.utils.Contants;
import com.obsania.data.ingestion.dto.PhaseDto;
import com.obsania.data.ingestion.mapper.PhaseMapper;
import com.obsania.data.ingestion.model.Phase;
import com.obsania.data.ingestion.service.PhaseService;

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
@RequestMapping(value = "/data-ingestion/phase")
public class PhaseController {

    /**
     * Owns every lookup, write and delete on phases; the controller only chooses the response from
     * what it returns.
     */
    @Autowired
    PhaseService phaseService;

    /**
     * Used only by getPhaseByPhaseId, to turn the found Phase entity into the PhaseDto sent back.
     */
    @Autowired
    PhaseMapper phaseMapper;
    
    /**
     * Maps a user name to the list of integer role ids that each guarded handler tests with
     * contains.
     */
    @Autowired
    private CheckRoleService checkRoleService;

    /**
     * create new phase
     */
    @ApiOperation(value ="Create Phase")
    @PostMapping
    public ApiResponse<Object> createPhase(HttpServletRequest request, @RequestBody PhaseDto phaseDto) throws SviException {
        // The role ids come from the name of the authentication stored in the security context for
        // the current request.
        List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        // Only role 8 may create; any other role set, including an empty list, falls to the
        // FORBIDDEN branch with the INVALID_PERMISSION code.
        if(roles.contains(8)) {
            // Id is checked before name, so a DTO whose id and name both clash gets only
            // EXIST_PHASE, since the name check is never reached.
            Phase phase = phaseService.findPhaseByPhaseId(phaseDto.getPhaseId());
            if(!Objects.isNull(phase)) {
                return new ApiResponse<>(PhaseEnum.EXIST_PHASE.getCode(), HttpStatus.BAD_REQUEST);
            }
            else {
                // Reached only when the id is free; a duplicate name stops creation with
                // EXIST_PHASE_NAME and status 400.
                boolean isExistPhaseName = phaseService.isDuplicatePhaseName(phaseDto.getPhaseName());
                if (isExistPhaseName) {
                    return new ApiResponse<>(PhaseEnum.EXIST_PHASE_NAME.getCode(), HttpStatus.BAD_REQUEST);
                }
                // The response body is whatever createPhase returns; the servlet request is handed
                // on to the service.
                return new ApiResponse<>(phaseService.createPhase(phaseDto, request), HttpStatus.OK);
            }
        }
        else 
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * update phase
     */
    @ApiOperation(value ="Update Phase")
    @PutMapping
    public ApiResponse<Object> updatePhase(HttpServletRequest request, @RequestBody PhaseDto phaseDto) throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        // Update also needs role 8, and the phase must already exist under the DTO's id or
        // INVALID_PHASE is returned with 400.
        if(roles.contains(8)) {
            Phase phase = phaseService.findPhaseByPhaseId(phaseDto.getPhaseId());
            if(Objects.isNull(phase)) {
                return new ApiResponse<>(PhaseEnum.INVALID_PHASE.getCode(), HttpStatus.BAD_REQUEST);
            }
            else {
                PhaseDto savedPhase = phaseService.updatePhase(phaseDto, request);
                // A null from updatePhase is read as a failed save; on success only the
                // UPDATE_SUCCESS_PHASE code is returned, not the saved DTO.
                if(Objects.isNull(savedPhase)) {
                    return new ApiResponse<>(PhaseEnum.UPDATE_FAIL_PHASE.getCode(), HttpStatus.BAD_REQUEST);
                }
                return new ApiResponse<>(PhaseEnum.UPDATE_SUCCESS_PHASE.getCode(), HttpStatus.OK);
            }
        }
        else 
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * filter phases
     */
    @ApiOperation(value = "Filter Phases")
    @GetMapping
    public ApiResponse<Object> filterPhase(@RequestParam("filter") String filter, 
                                           @RequestParam(value = "page", required = false, defaultValue = "0") int page, 
                                           @RequestParam(value = "size", required = false, defaultValue = "10") int size, 
                                           @RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,
                                           @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,                                          
                                           HttpServletRequest request) throws JsonParseException, JsonMappingException, SviException, IOException {      
        // Reads allow role 8 or role 7. Missing paging params default to page 0, size 10, sorted
        // by updated DESC, and all five values go to filterPhases as given; filter itself is
        // required.
        List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        if(roles.contains(8) || roles.contains(7)) {
        return new ApiResponse<>(phaseService.filterPhases(filter, page, size, sortBy, sortOrder), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);

    }

    /**
     * delete phase by phase id
     */
    @ApiOperation(value = "Delete Phase by Phase Id")
    @DeleteMapping(value = "/{phaseId}")
    public ApiResponse<Object> deletePhaseByPhaseId(HttpServletRequest request,@PathVariable(name = "phaseId") String phaseId) throws SviException {        
        List<Integer> roles = checkRoleService.getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());
        if(roles.contains(8)) {
            // A missing phase answers INVALID_PHASE with NO_CONTENT rather than 400.
            Phase ph = phaseService.findPhaseByPhaseId(phaseId);
            if(Objects.isNull(ph)) {
                return new ApiResponse<>(PhaseEnum.INVALID_PHASE.getCode(), HttpStatus.NO_CONTENT);
            }
            else {
                // The id passed on comes from the found entity, not from the path string.
                Long number = phaseService.deletePhaseByPhaseId(ph.getPhaseId(), request);
                // deletePhaseByPhaseId signals a phase still in use by returning the
                // Contants.OBJECT_IS_USING value; that maps to PHASE_IS_USING with 400, and any
                // other number is sent back as the body with 200.
                if (number.equals(Contants.OBJECT_IS_USING)) {
                    return new ApiResponse<>(PhaseEnum.PHASE_IS_USING.getCode(), HttpStatus.BAD_REQUEST);
                }
                return new ApiResponse<>(number, HttpStatus.OK);
            }
        }
        else 
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * multiple delete phase by phase id
     */
    @ApiOperation(value = "Multiple delete Phase by PhaseId")
    @PostMapping(value = "/multiple-delete")
    public ApiResponse<Object> deleteMultiplePhaseByPhaseId(HttpServletRequest request, @RequestBody IdDto idDto
    ) throws SviException {      
        List<Integer> listRoles = checkRoleService.
                                    getRoleOfUser( SecurityContextHolder.getContext().getAuthentication().getName());        
        if(listRoles.contains(8)) {
            // All ids are validated before anything is deleted: a non-empty code list returns
            // those codes with 400 and deleteMultiplePhases is not called, while a null or empty
            // list lets the whole batch proceed.
            List<String> listErrorCodes = phaseService.validateDeleteMultiplePhase(idDto);
            if (listErrorCodes!= null && !listErrorCodes.isEmpty()) {
                return new ApiResponse<>(listErrorCodes, HttpStatus.BAD_REQUEST);
            } 
            return new ApiResponse<>(phaseService.deleteMultiplePhases(idDto, request), HttpStatus.OK);
        }
        else 
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        
    }

    /**
     * get phase by id
     */
    @ApiOperation(value = "Get Phase By Phase Id")
    @GetMapping(value = "/{phaseId}")
    public ApiResponse<Object> getPhaseByPhaseId(HttpServletRequest request, 
                                                 @PathVariable(name = "phaseId") String phaseId) throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser( 
                                    SecurityContextHolder.getContext().getAuthentication().getName());
        // Single lookup is open to role 8 or 7; a missing id answers INVALID_PHASE with
        // NO_CONTENT.
        if(roles.contains(8) || roles.contains(7)) {
            Phase phase = phaseService.findPhaseByPhaseId(phaseId);
            if(Objects.isNull(phase)) {
                return new ApiResponse<>(PhaseEnum.INVALID_PHASE.getCode(), HttpStatus.NO_CONTENT);
            }
            else {
                // Only the mapped DTO leaves the controller, never the Phase entity itself.
                PhaseDto phaseDto = phaseMapper.phaseToPhaseDto(phase);
                return new ApiResponse<>(phaseDto, HttpStatus.OK);
            }
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * No role lookup runs here, and the DTO is returned bare rather than wrapped in ApiResponse,
     * so the body is just the service result.
     */
    @ApiOperation(value = "Get phase by phaseId for client")
    @GetMapping(value = "/client/{phaseId}")
    public PhaseDto getPhaseForClient(@PathVariable(name = "phaseId") String phaseId) throws SviException {
        return phaseService.findPhaseDtoByPhaseId(phaseId);
    }

    /**
     * Like getPhaseForClient, makes no role lookup and returns the service's list of strings
     * unwrapped.
     */
    @ApiOperation(value = "Get all phase for client")
    @GetMapping(value = "/client/get-all")
    public List<String> getAllPhasesForClient() throws SviException {
        return phaseService.getAllPhaseForClient();
    }

    @ApiOperation(value = "Get all phase with name")
    @GetMapping(value = "/listing-name")
    public ApiResponse<Object> getAllPhasesWithName() throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser( 
                                    SecurityContextHolder.getContext().getAuthentication().getName());
        // Same data as getAllPhasesWithNameWithoutAuthor, but gated on role 8 or 7.
        if(roles.contains(8) || roles.contains(7))
        return new ApiResponse<Object>(phaseService.getPhasesWithName(), HttpStatus.OK);
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * Returns the same getPhasesWithName result as getAllPhasesWithName with no role lookup,
     * always with status 200.
     */
    @ApiOperation(value = "Get all phase with name without authorization")
    @GetMapping(value = "/listing-name/no-author")
    public ApiResponse<Object> getAllPhasesWithNameWithoutAuthor() throws SviException {
        return new ApiResponse<Object>(phaseService.getPhasesWithName(), HttpStatus.OK);
    }
}
