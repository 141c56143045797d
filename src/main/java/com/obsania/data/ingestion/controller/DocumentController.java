/*
 * Exposes REST endpoints under /data-ingestion/document to list, upload, version, filter, download
 * and delete documents, handing the data work to DocumentService. Most handlers first get the
 * current user's role numbers from CheckRoleService, using the name held in the Spring Security
 * context. Writes need role 8, and reads that check roles accept 7 or 8; otherwise the answer is
 * FORBIDDEN with the INVALID_PERMISSION code. The list, client and latest-document lookups and the
 * download do no role check. DocumentRepository and ObjectMapper are used directly only for the
 * existence checks before view filtering and the latest-info lookup.
 */
package com.obsania.data.ingestion.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.IdVersionDto;
import com.obsania.common.dto.KeyDto;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.enums.DocumentEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.common.utils.Contants;
import com.obsania.data.ingestion.dto.DocumentDto;
import com.obsania.data.ingestion.dto.DocumentUpgradeDto;
import com.obsania.data.ingestion.dto.ViewDocumentFilterDto;
import com.obsania.data.ingestion.model.Document;
import com.obsania.data.ingestion.repository.DocumentRepository;
import com.obsania.data.ingestion.service.DocumentService;
import com.obsania.data.ingestion.utils.MediaTypeUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Objects;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.ContentDisposition;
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

@Api(tags = "Document")
@RestController
@RequestMapping("/data-ingestion/document")
public class DocumentController {
    @Autowired
    DocumentService documentService;

    @Autowired
    CheckRoleService checkRoleService;

    /**
     * Used only to resolve a download's media type from its file name.
     */
    @Autowired
    private ServletContext servletContext;

	/**
	 * Queried directly, not through the service, for the existence checks in filterViewDocuments
	 * and getLastestDocumentByDocumentId.
	 */
	@Autowired
	DocumentRepository documentRepository;
	
	/**
	 * Parses the decoded view filter into ViewDocumentFilterDto.
	 */
	@Autowired
	ObjectMapper objectMapper;

    @ApiOperation(value = "Get all documents")
    @GetMapping
    public ApiResponse<List<DocumentDto>> getAllDocuments() throws SviException {
        // Wraps the same service list that the client variant below returns bare; no role check is
        // applied.
        return new ApiResponse<>(documentService.getAll(), HttpStatus.OK);
    }
    
    @ApiOperation(value = "Get all documents for client")
    @GetMapping("/client/all-documents")
    public List<DocumentDto> getClientAllDocuments() throws SviException {
        // Returns the list with no ApiResponse envelope and no role check.
        return documentService.getAll();
    }
    
    @ApiOperation(value = "Get document by key for client")
    @GetMapping("/client/{documentId},{version}")
    public DocumentDto getClientDocumentByKey(@PathVariable(name = "documentId") String documentId,
    		@PathVariable(name = "version") int version) throws SviException {
        return documentService.findByDocumentIdAndVersion(documentId, version);
    }
    
    @ApiOperation(value = "Get latest version of document by documentId for client")
    @GetMapping("/latest-document/{documentId}")
    public DocumentDto getClientDocumentByDocumentId(@PathVariable(name = "documentId") String documentId) throws SviException {
        return documentService.findLatestDocumentByDocumentId(documentId);
    }

    @ApiOperation(value = "Save document")
    @PostMapping
    public ApiResponse<Object> createDocument(HttpServletRequest request,
            @RequestParam("fileDocument") MultipartFile file, @RequestParam("documentId") String documentId,
            @RequestParam("documentName") String documentName, @RequestParam("objectId") String objectId,
            @RequestParam("groupId") String groupId, @RequestParam("assignmentId") String assignmentId,
            @RequestParam("note") String note, @RequestParam("version") int version)
            throws SviException, IOException {

        // Roles are looked up again on every request from the authenticated user's name, before
        // any validation runs.
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());

        // The file and all form fields go into one DTO so that validation sees them together; the
        // constructor gets null and false for values not taken from the form.
        DocumentDto documentDto = new DocumentDto(documentId, documentName, version, objectId, null, groupId,
                assignmentId, note, false, file);
        if (roles.contains(8)) {
            // Validation returns a list of flags in which TRUE marks a failed check; for example,
            // [false, true, false] leads to a 400 answer that carries that whole list.
            List<Boolean> errors = documentService.validateDocument(documentDto);
            if (errors.contains(Boolean.TRUE))
                return new ApiResponse<>(errors, HttpStatus.BAD_REQUEST);
            // The service runs only when every flag is false.
            return new ApiResponse<>(documentService.createDocument(documentDto, request), HttpStatus.OK);
        } else {
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }

    }
    
    @ApiOperation(value = "Filter Documents")
    @GetMapping("/find-document")
    public ApiResponse<Object> filterDocuments(@RequestParam("filter") String filter,
        @RequestParam(value = "page", required = false, defaultValue = "0") int page,@RequestParam(value = "size", required = false, defaultValue = "10") int size,
        @RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,@RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder, HttpServletRequest request) throws JsonParseException, JsonMappingException, SviException, IOException{
            List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
                // Read access: either role 7 or role 8 passes. The defaults are page 0, size 10,
                // sortBy updated and sortOrder DESC.
                if(!roles.contains(8) && !roles.contains(7)) {
                    return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
                }
                return new ApiResponse<>(documentService.filterDocument(filter, page, size, sortBy, sortOrder), HttpStatus.OK);
    }
    
    @ApiOperation(value = "Upgrade version of document")
    @PostMapping("/upgrade-version")
    public ApiResponse<Object> upgradeVersionDocument(HttpServletRequest request,@RequestParam(value = "fileDocument", required = false) MultipartFile file, @RequestParam("documentId") String documentId,
    @RequestParam("documentName") String documentName, @RequestParam("objectId") String objectId,
    @RequestParam("groupId") String groupId, @RequestParam("assignmentId") String assignmentId,
    @RequestParam("note") String note)
            throws SviException, IOException {

        List<Integer> roles =checkRoleService
        .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());

    DocumentUpgradeDto documentUpgradeDto = new DocumentUpgradeDto(documentId, documentName, objectId, groupId, assignmentId, note, file);
    if (roles.contains(8)) {
        List<Boolean> errors = documentService.validateUpgradeDocument(documentUpgradeDto);
        // Any TRUE flag returns the full flag list with 400, and the upgrade is skipped.
        if(errors.contains(Boolean.TRUE)){
            return new ApiResponse<>(errors, HttpStatus.BAD_REQUEST);
        }else{
            return new ApiResponse<>(documentService.upgradeVersionDocument(documentUpgradeDto, request),HttpStatus.OK);
        }
    }else{
        return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    }
    }
    
    @ApiOperation(value = "Filter Documents")
    @GetMapping("/view-document")
    public ApiResponse<Object> filterViewDocuments(@RequestParam("filter") String filter,
        @RequestParam(value = "page", required = false, defaultValue = "0") int page,@RequestParam(value = "size", required = false, defaultValue = "10") int size,
        @RequestParam(value = "sortBy", required = false, defaultValue = "updated") String sortBy,@RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder, HttpServletRequest request) throws JsonParseException, JsonMappingException, SviException, IOException{
            List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
                if(!roles.contains(8) && !roles.contains(7)) {
                    return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
                }
                // The filter arrives URL-encoded JSON; its document must exist before filtering
                String decodedFilter = URLDecoder.decode(filter, "UTF-8");
                // Malformed JSON throws a Jackson exception, which leaves the method as declared
                // rather than becoming an ApiResponse.
                ViewDocumentFilterDto filterDto = objectMapper.readValue(decodedFilter, ViewDocumentFilterDto.class);
                List<Document> documents = documentRepository.findByDocumentId(filterDto.getDocumentId());
                // A documentId with no stored rows returns 400 INVALID_DOCUMENT_VERSION before any
                // filtering.
                if(documents.isEmpty()) {
                    return new ApiResponse<>(DocumentEnum.INVALID_DOCUMENT_VERSION.getCode(), HttpStatus.BAD_REQUEST);
                }
                // The service receives the original, still-encoded filter string; decodedFilter is
                // used only for the existence check above.
                return new ApiResponse<>(documentService.filterViewDocument(filter, page, size, sortBy, sortOrder), HttpStatus.OK);
    }
    
    /**
     * The .+ pattern keeps the whole file name, extension included, in the path variable.
     */
    @GetMapping("/download/{fileName:.+}")
    public ResponseEntity<Object> downloadFile(@PathVariable String fileName, HttpServletRequest request) {
    	// The database record is checked first, so only names tied to a stored document version go
    	// on to the file lookup.
    	Boolean checkFileExistInDb = documentService.checkFileVersionExistInDb(fileName);
    	if(checkFileExistInDb) {
    		Resource resource = documentService.downloadFile(fileName);
    		
            if(!Objects.isNull(resource)) {
            	// Try to determine file's content type
                MediaType mediaType = MediaTypeUtils.getMediaTypeForFileName(this.servletContext, fileName);

                // Prepare a response.
                return ResponseEntity.ok()
                        .header("Content-Disposition", ContentDisposition.attachment().filename(fileName).build().toString())
                        .contentType(mediaType)
                        .body(resource);
            }else {
            	// Both failure branches answer HTTP 200 and put the error code inside the
            	// ApiResponse body. Clients must read that body, not the status. Here the record
            	// exists but the resource is null.
            	return new ResponseEntity<>(new ApiResponse<>(DocumentEnum.INVALID_FILE.getCode(), HttpStatus.OK), HttpStatus.OK);
            }
    	}else {
    		// The outer status is OK even though the wrapped ApiResponse carries BAD_REQUEST.
    		return new ResponseEntity<>(new ApiResponse<>(DocumentEnum.INVALID_DOCUMENT_VERSION.getCode(), HttpStatus.BAD_REQUEST), HttpStatus.OK);
    	}
    }
    
    @ApiOperation(value = "Get latest version of document by documentId")
    @GetMapping("/latest-document-info/{documentId},{version}")
    public ApiResponse<Object> getLastestDocumentByDocumentId(@PathVariable(name = "documentId") String documentId, @PathVariable(name = "version", required = false) Integer version) {
    	try {
    		List<Integer> roles = checkRoleService
    				.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
    		if (roles.contains(8) || roles.contains(7)) {
    			// Only the requested version's existence is checked.
    			Document document = documentRepository.findByDocumentIdAndVersion(documentId, version);
    			if(Objects.isNull(document)) {
    				return new ApiResponse<>(DocumentEnum.INVALID_DOCUMENT_VERSION.getCode(), HttpStatus.BAD_REQUEST);
    			}
    			// Returns the latest version, not the one asked for. For example, asking for
    			// DOC1,2 when version 5 exists returns version 5.
    			return new ApiResponse<>(documentService.findLatestDocumentByDocumentId(documentId), HttpStatus.OK);
    		} else {
    			return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
    		}
    	} catch (Exception e) {
            // Any exception, including one from the role lookup or the service, becomes 400
            // INVALID_DOCUMENT_VERSION.
            return new ApiResponse<>(DocumentEnum.INVALID_DOCUMENT_VERSION.getCode(), HttpStatus.BAD_REQUEST);
    	}
    }
    
    @ApiOperation(value = "Delete document by documentId and version")
    @DeleteMapping("/{documentId},{version}")
    public ApiResponse<Object> deleteByDocumentIdAndVersion(HttpServletRequest request,
    																@PathVariable(name = "documentId") String documentId, @PathVariable(name = "version") int version) throws SviException {

        List<Integer> roles =checkRoleService
        .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if(roles.contains(8)) {
        	// Existence is checked through the service first, so a missing pair gets
        	// INVALID_DOCUMENT_VERSION and never reaches the delete.
        	DocumentDto documentDto = documentService.findByDocumentIdAndVersion(documentId, version);
        	if(Objects.isNull(documentDto))
				return new ApiResponse<>(DocumentEnum.INVALID_DOCUMENT_VERSION.getCode(), HttpStatus.BAD_REQUEST);
        	Long number = documentService.deleteByDocumentByIdAndVersion(documentId, version, request);
        	// The service reports a blocked delete by returning the Contants.OBJECT_IS_USING
        	// value, compared here with equals. Any other Long is sent back as the result with OK.
        	if(number.equals(Contants.OBJECT_IS_USING)) {
        		return new ApiResponse<>(DocumentEnum.DOCUMENT_IS_USING.getCode(), HttpStatus.BAD_REQUEST);
        	}else {
        		return new ApiResponse<>(number, HttpStatus.OK);
        	}
        }else {
        	return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }
    }
    
    @ApiOperation(value = "Delete multiple Document by key = documentId and Version")
    @PostMapping("/multiple-delete")
    public ApiResponse<Object> deleteMultipleDocumentsById(HttpServletRequest request, @RequestBody KeyDto keyDto)
            throws SviException {
        List<Integer> roles = checkRoleService
                .getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
        if (roles.contains(8)) {
            // Returns the id/version pairs that fail validation. Null or empty means every key
            // passed, and only then does deletion run, so one bad key blocks the whole batch.
            List<IdVersionDto> listIdVersionInvalid = documentService.validateDeleteMultipleDocument(keyDto);
            if (listIdVersionInvalid != null && !listIdVersionInvalid.isEmpty()) {
                return new ApiResponse<>(listIdVersionInvalid, HttpStatus.BAD_REQUEST);
            }
            return new ApiResponse<>(documentService.deleteMultipleDocuments(keyDto, request), HttpStatus.OK);
        } else {
            return new ApiResponse<>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
        }
    }
}
