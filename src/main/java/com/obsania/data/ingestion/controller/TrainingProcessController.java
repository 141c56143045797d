/*
 * Exposes HTTP endpoints under /data-ingestion/training-process to create, upgrade, read, view,
 * delete and filter training processes, each keyed by a process id plus an integer version. Nearly
 * every handler first passes the authenticated name from SecurityContextHolder to CheckRoleService
 * to get the caller's role ids. It then either answers with INVALID_PERMISSION and FORBIDDEN or
 * delegates to TrainingProcessService. Before acting, the single-key handlers call
 * findByProcessIdAndVersion as an existence check, and its result decides whether the service is
 * asked to act or an error code is returned. Results and error codes go back wrapped in
 * ApiResponse with an HttpStatus.
 */
package com.obsania.data.ingestion.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdVersionDto;
import com.obsania.common.dto.KeyDto;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.enums.TrainingProcessEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.data.ingestion.dto.TrainingProcessDto;
import com.obsania.data.ingestion.dto.TrainingProcessViewDto;
import com.obsania.data.ingestion.service.TrainingProcessService;
import com.obsania.data.ingestion.utils.MediaTypeUtils;

import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/data-ingestion/training-process")
public class TrainingProcessController {

    /**
     * Holds every lookup, save, upgrade, delete and file read; the controller only decides which
     * of these to call and what to return.
     */
    @Autowired
    private TrainingProcessService trainingProcessService;

    /**
     * Needed only by viewPDFFile, where MediaTypeUtils uses it to pick a content type from the
     * file name.
     */
    @Autowired
    private ServletContext servletContext;

    /**
     * Turns the authenticated user name into a list of integer role ids, which each handler tests
     * with contains.
     */
    @Autowired
    private CheckRoleService checkRoleService;

    /**
     * Hands the path value straight to the service and wraps the returned version list with OK;
     * unlike the other handlers, it does not look up roles first.
     */
    @ApiOperation(value = "Get list version base on process_id")
    @GetMapping("/version/{processId}")
    public ApiResponse<List<Integer>> getVersionByProcessId(@PathVariable(name = "processId") String processId)
            throws SviException {
        return new ApiResponse<>(this.trainingProcessService.getVersionByProcessId(processId), HttpStatus.OK);
    }

    /**
     * Creates a training process from multipart form fields and an uploaded file, but only when no
     * record yet exists for that processId and version. For example, a second upload of processId
     * P1 with version 2 finds the first one and returns TRAINING_PROCESS_ID_EXISTED with
     * BAD_REQUEST instead of saving.
     */
    @ApiOperation(value = "Save Training Process")
    @PostMapping
    public ApiResponse<Object> addTrainingProcess(HttpServletRequest request,
                                                  @RequestParam("fileProcess") MultipartFile file,
                                                  @RequestParam("processId") String processId,
                                                  @RequestParam("processName") String processName,
                                                  @RequestParam("contentUpdate") String contentUpdate,
                                                  @RequestParam("version") int version) throws SviException, IOException {

        List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        // role 8 may change training processes; roles 8 and 7 may read them
        if (roles.contains(8)) {
            // A null result means the key is free; any non-null view blocks the save.
            TrainingProcessViewDto trainingProcessView = this.trainingProcessService.findByProcessIdAndVersion(processId,version);
            if (Objects.isNull(trainingProcessView)) {
                // The DTO carries the raw MultipartFile, and the request is handed to the service
                // with it; how and where the file is stored is decided inside saveTrainingProcess.
                TrainingProcessDto trainingProcess = new TrainingProcessDto(processId, processName, version, contentUpdate, file);
                return new ApiResponse<>(this.trainingProcessService.saveTrainingProcess(trainingProcess, request), HttpStatus.OK);

            }
            return new ApiResponse<>(TrainingProcessEnum.TRAINING_PROCESS_ID_EXISTED.getCode(), HttpStatus.BAD_REQUEST);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * Upgrades an existing training process, so its existence check is the reverse of
     * addTrainingProcess: processId and version must already exist. fileProcess is optional here,
     * so the DTO may carry a null file, and upgradeVersionTrainingProcess receives it that way.
     */
    @ApiOperation(value = "Upgrade version of training process")
    @PostMapping("/upgrade-version")
    public ApiResponse<Object> upgradeVersionTrainingProcess(HttpServletRequest request,
                                                             @RequestParam(value = "fileProcess", required = false) MultipartFile file,
                                                             @RequestParam("processId") String processId,
                                                             @RequestParam("processName") String processName,
                                                             @RequestParam("contentUpdate") String contentUpdate,
                                                             @RequestParam("version") int version) throws SviException, IOException {
        List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            TrainingProcessViewDto trainingProcessViewDto= this.trainingProcessService.findByProcessIdAndVersion(processId,version);
            if (Objects.isNull(trainingProcessViewDto)){
                // When the key is missing, nothing is upgraded and TRAINING_PROCESS_NOT_EXIST
                // comes back with BAD_REQUEST.
                return new ApiResponse<>(TrainingProcessEnum.TRAINING_PROCESS_NOT_EXIST.getCode(), HttpStatus.BAD_REQUEST);
            }
            TrainingProcessDto trainingProcess=new TrainingProcessDto(processId, processName, version, contentUpdate, file);
            return new ApiResponse<>(this.trainingProcessService.upgradeVersionTrainingProcess(trainingProcess,request), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * The path packs both key parts into one segment split by a comma, so GET
     * /data-ingestion/training-process/P1,3 binds processId P1 and version "3". Version arrives as
     * text and is tested before parsing, so a value such as "v3" gets a NOT_EXIST code. Callers
     * with role 8 or role 7 may use it.
     */
    @ApiOperation(value = "Get training process by Key = processId + version")
    @GetMapping("/{processId},{version}")
    public ApiResponse<Object> getTrainingProcessByKey(
            @PathVariable(name = "processId") String processId,
            @PathVariable(name = "version") String version) throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8) || roles.contains(7)) {
            // StringUtils.isNumeric accepts only digits, so "-1" or "3.0" take the else branch. A
            // digit string larger than Integer.MAX_VALUE, such as "9999999999", passes this check
            // and NumberUtils.toInt turns it into -1, a version that never exists.
            if(StringUtils.isNumeric(version)) {
                TrainingProcessViewDto trainingProcessViewDto= this.trainingProcessService.findByProcessIdAndVersion(processId,NumberUtils.toInt(version, -1));
                if (Objects.isNull(trainingProcessViewDto)){
                    // An absent key and a non-numeric version get the same answer,
                    // TRAINING_PROCESS_NOT_EXIST labelled NO_CONTENT, so a client cannot tell the
                    // two apart.
                    return new ApiResponse<>(TrainingProcessEnum.TRAINING_PROCESS_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
                }
                return new ApiResponse<>(trainingProcessViewDto, HttpStatus.OK);
            }else {
                return new ApiResponse<>(TrainingProcessEnum.TRAINING_PROCESS_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
            }
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * Sends a stored file back for display. The {fileName:.+} pattern keeps everything after the
     * last dot in the path variable, so report.pdf reaches downloadFile intact instead of being
     * cut to report. It returns ResponseEntity rather than ApiResponse so that the handler can set
     * headers and the content type.
     */
    @ApiOperation(value = "View pdf file of training process")
    @GetMapping(value = "/view/{fileName:.+}")
    public ResponseEntity<Object> viewPDFFile(@PathVariable String fileName) throws IOException {
        List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8) || roles.contains(7)) {
            Resource resource = trainingProcessService.downloadFile(fileName);
            if (!Objects.isNull(resource)) {
                // The type is inferred from fileName through the servlet context, not from the
                // file's bytes.
                MediaType mediaType = MediaTypeUtils.getMediaTypeForFileName(this.servletContext, fileName);
                // inline asks the browser to show the file rather than save it; the file name goes
                // into the header quoted.
                return ResponseEntity.ok()
                        .header(HttpHeaders.CONTENT_DISPOSITION, ContentDisposition.inline().filename(fileName).build().toString())
                        .contentType(mediaType)
                        .body(resource);
            }
            // A null resource still gets HTTP OK, with the INVALID_FILE code wrapped in an
            // ApiResponse inside the ResponseEntity.
            return new ResponseEntity<>(new ApiResponse<>(TrainingProcessEnum.INVALID_FILE.getCode(),
                    HttpStatus.OK), HttpStatus.OK);
        }
        // Here the body is the bare permission code rather than an ApiResponse, and the HTTP
        // status itself is FORBIDDEN.
        return new ResponseEntity<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * Deletes one training process using the same comma-joined key and digit check as
     * getTrainingProcessByKey, but only for role 8. The existence check runs first, so a missing
     * key returns TRAINING_PROCESS_NOT_EXIST instead of reaching deleteTrainingProcessByKey; the
     * Long that method returns goes to the client unchanged.
     */
    @ApiOperation(value = "Delete training process by Key = processId + version")
    @DeleteMapping("/{processId},{version}")
    public ApiResponse<Object> deleteTrainingProcessByKey(HttpServletRequest request,
                                                          @PathVariable(name = "processId") String processId,
                                                          @PathVariable(name = "version") String version) throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            if (StringUtils.isNumeric(version)) {
                TrainingProcessViewDto trainingProcessViewDto= this.trainingProcessService.findByProcessIdAndVersion(processId,NumberUtils.toInt(version, -1));
                if (Objects.isNull(trainingProcessViewDto)){
                    return new ApiResponse<>(TrainingProcessEnum.TRAINING_PROCESS_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
                }
                Long number = this.trainingProcessService.deleteTrainingProcessByKey(processId, Integer.parseInt(version),
                        request);
                return new ApiResponse<>(number, HttpStatus.OK);
            } else {
                return new ApiResponse<>(TrainingProcessEnum.TRAINING_PROCESS_NOT_EXIST.getCode(), HttpStatus.NO_CONTENT);
            }
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * Deletes several processes from a KeyDto body in two steps.
     * validateDeleteMultipleTrainingProcess collects the id-version pairs it rejects, and
     * deleteMultipleTrainingProcess runs only when that list is null or empty. So one bad pair
     * among ten stops this handler from deleting any of them, and the rejected pairs come back
     * with BAD_REQUEST.
     */
    @ApiOperation(value = "Multiple delete Training Process by key ProcessId and Version")
    @PostMapping(value = "/multiple-delete")
    public ApiResponse<Object> deleteMultipleTrainingProcessById(HttpServletRequest request,
                                                                 @RequestBody KeyDto keyDto) throws SviException {
        List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            List<IdVersionDto> listIdVersionInvalid = this.trainingProcessService.validateDeleteMultipleTrainingProcess(keyDto);
            if (listIdVersionInvalid != null && !listIdVersionInvalid.isEmpty()) {
                return new ApiResponse<>(listIdVersionInvalid, HttpStatus.BAD_REQUEST);
            }
            return new ApiResponse<>(this.trainingProcessService.deleteMultipleTrainingProcess(keyDto, request), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }

    /**
     * Returns a filtered, paged list for role 8 or 7. The required filter string is passed through
     * unchanged; omitted paging falls back to page 0 of size 10, sorted by updated in DESC order.
     */
    @ApiOperation("Get filter TrainingProcess")
    @GetMapping(value = "/all_process")
    public ApiResponse<Object> getTrainingProcess(@RequestParam(value = "filter", required = true) String filter,
                                                  @RequestParam(value = "page", required = false, defaultValue = "0") int page,
                                                  @RequestParam(value = "size", required = false, defaultValue = "10") int size,
                                                  @RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,
                                                  @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
                                                  HttpServletRequest request
    ) throws JsonParseException, JsonMappingException, SviException, IOException {
        List<Integer> roles = checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8) || roles.contains(7)) {
            return new ApiResponse<>(trainingProcessService.getProcess(filter, page, size, sortBy, sortOrder), HttpStatus.OK);
        }
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }
}
