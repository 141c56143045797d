/*
 * Manages versioned document records, each identified by a document id plus version number, with
 * the stored file for each version kept through FileStorageService and its path saved on the row.
 * Creation always starts at version 1. An upgrade either inserts a new version row or edits the
 * current row in place. Deletion removes a row and removes its file only once no row points at
 * that path. Listing and filtered paging read through the repository or raw SQL via JdbcTemplate,
 * and the create, upgrade and delete operations each send an audit entry through LogClient, built
 * by createLog.
 */
package com.obsania.data.ingestion.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.IdVersionDto;
import com.obsania.common.dto.KeyDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.DocumentEnum;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.utils.Contants;
import com.obsania.data.ingestion.dto.DocumentDto;
import com.obsania.data.ingestion.dto.DocumentFilterDto;
import com.obsania.data.ingestion.dto.DocumentListingDto;
import com.obsania.data.ingestion.dto.DocumentUpgradeDto;
import com.obsania.data.ingestion.dto.ViewDocumentFilterDto;
import com.obsania.data.ingestion.mapper.DocumentMapper;
import com.obsania.data.ingestion.model.Document;
import com.obsania.data.ingestion.repository.DocumentRepository;
import com.obsania.data.ingestion.repository.ObjectRepository;
import com.obsania.data.ingestion.service.DocumentService;
import com.obsania.data.ingestion.service.FileStorageService;
import com.obsania.common.service.TokenAuthenticationService;
import com.obsania.log.management.dto.CreateLogDto;
import com.obsania.log.management.interfaces.LogClient;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class DocumentServiceImpl implements DocumentService {
	private static final Logger log = LoggerFactory.getLogger(DocumentServiceImpl.class);
	@Autowired
	DocumentRepository documentRepository;
	
	@Autowired
	ObjectRepository objectRepository;
	
	@Autowired
	DocumentMapper documentMapper;
	
	@Autowired
	FileStorageService fileStorageService;
	
	@Autowired
    private ObjectMapper objectMapper;
	
	/**
	 * Used for the raw SQL in this class: filtered paging, version inserts and in-place updates,
	 * and the usage checks against Document and TrainingCode_Document.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Receives the audit entries assembled by createLog.
	 */
	@Autowired
    private LogClient logClient;
	
	/**
	 * Creates the first version of a document: the file is stored under the document id and
	 * version 1 before the save, so that the path can be set on the entity, and the log is written
	 * only after the save succeeds.
	 */
	@Override
	public DocumentDto createDocument(DocumentDto documentDto, HttpServletRequest request) throws IOException {
		com.obsania.data.ingestion.model.Object object = objectRepository.findByObjectId(documentDto.getObjectId());
		
		// Assumes an Authentication is present in the security context; its name becomes
		// updated_by and the audit account.
		String userCreatedName = SecurityContextHolder.getContext().getAuthentication().getName();
		
		Document document = this.documentMapper.documentDtoToDocument(documentDto);
		document.setObject(object);
		document.setCreated(new Date());
		document.setVersion(1);
		document.setUpdated(new Date());
		document.setUpdatedBy(userCreatedName);
		
		String fileName = fileStorageService.storeFile(documentDto.getFileDocument(), documentDto.getDocumentId(), 1, "svi-document");
		document.setPath(fileStorageService.getPath(fileName));
		Document savedDocument = documentRepository.save(document);
		// Create logs carry no change info; the client address is read from a request header named
		// "ip", not from the socket.
		createLog(savedDocument.getDocumentId(), savedDocument.getVersion(), null,LogEnum.CREATE_DOCUMENT.getCode(), userCreatedName, request.getHeader("ip"));
		return documentMapper.documentToDocumentDto(savedDocument);
	}

	/**
	 * Returns every row, all versions of all documents, as DTOs, with assignment, object and group
	 * copied explicitly from the entity; each row is expected to have a linked object.
	 * Latest-version flags are set afterwards on the same DTO instances.
	 */
	@Override
	public List<DocumentDto> getAll() throws SviException {
		List<Document> documents = documentRepository.findAll();
		List<DocumentDto> documentDtos = new ArrayList<DocumentDto>();
		if(documents !=null && documents.size()>0){
			for(Document document: documents){
				DocumentDto documentDto = documentMapper.documentToDocumentDto(document);
				documentDto.setAssignmentId(document.getAssignmentId());
				documentDto.setObjectId(document.getObject().getObjectId());
				documentDto.setObjectName(document.getObject().getObjectName());
				documentDto.setGroupId(document.getGroupId());
				
				documentDtos.add(documentDto);
			}
			
			setLatestVersion(documentDtos);
		}
		return documentDtos;
	}
	
	/**
	 * Marks the highest-version DTO of each document id as latest, e.g. rows (A,1), (A,3), (B,2)
	 * flag A v3 and B v2. The other DTOs are left untouched. Distinct ids are gathered first in
	 * first-seen order, then each id's rows are scanned again, so the cost grows with ids times
	 * rows.
	 */
	private void setLatestVersion(List<DocumentDto> documentDtos){
		List<String> documentIds = new ArrayList<String>();
		if(documentDtos !=null && documentDtos.size()>0){
			for(int i=0; i<documentDtos.size(); i++){
				if(!documentIds.contains(documentDtos.get(i).getDocumentId())){
					documentIds.add(documentDtos.get(i).getDocumentId());
				}
			}
		}
		
		List<DocumentDto> unitDocument = new ArrayList<DocumentDto>();
		for(String documentId: documentIds){
			for(DocumentDto documentDto: documentDtos){
				if(documentDto.getDocumentId().equals(documentId)){
					unitDocument.add(documentDto);
				}
			}
			
			if(unitDocument!=null && unitDocument.size()>0){
				DocumentDto doc = Collections.max(unitDocument, Comparator.comparing(s -> s.getVersion()));
				doc.setLatestVersion(true);
			}
			
			// Reuses the list for the next id; without clearing it, earlier ids' rows would take
			// part in the next max.
			unitDocument.clear();
		}
		
	}

	/**
	 * Returns null when no row matches, so callers must check for it; otherwise fills the same
	 * extra fields as getAll.
	 */
	@Override
	public DocumentDto findByDocumentIdAndVersion(String documentId, int version) {
		Document document = documentRepository.findByDocumentIdAndVersion(documentId, version);
		if(Objects.isNull(document)) {
			return null;
		}
		DocumentDto documentDto = documentMapper.documentToDocumentDto(document);
		documentDto.setAssignmentId(document.getAssignmentId());
		documentDto.setObjectId(document.getObject().getObjectId());
		documentDto.setObjectName(document.getObject().getObjectName());
		documentDto.setGroupId(document.getGroupId());
		return documentDto;
	}
	
	/**
	 * Takes two queries: the repository's maximum version for the id, then that exact row.
	 */
	@Override
	public DocumentDto findLatestDocumentByDocumentId(String documentId) throws SviException {
		int maxVersion = documentRepository.getMaxVersionByDocumentId(documentId);
		return findByDocumentIdAndVersion(documentId, maxVersion);
	}
	
	/**
	 * True when at least one Document row references the object id; exceptions are printed and
	 * rethrown unchanged.
	 */
	@Override
	public boolean isObjectUsingInDocument(String objectId) throws SviException {
		boolean isObjectUsing = false;
		List<String> objectIds=null;
		try {
			String sql = "SELECT object_id FROM Document WHERE object_id=?";
			objectIds = jdbcTemplate.queryForList(sql, new String[] { objectId }, String.class);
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
	 * Returns four flags in a fixed order, where true means an error: [0] the document id already
	 * exists, [1] the object id is unknown, [2] groupId is null, [3] assignmentId is null. Callers
	 * read them by position, so the order must not change; e.g. a new id with a valid object but
	 * no group gives [false, false, true, false].
	 */
	@Override
	public List<Boolean> validateDocument(DocumentDto documentDto) throws SviException {
		List<Boolean> errors = new ArrayList<Boolean>();
		String objectId = documentDto.getObjectId();
		com.obsania.data.ingestion.model.Object object  =objectRepository.findByObjectId(objectId);
		List<Document> existDocument = documentRepository.findByDocumentId(documentDto.getDocumentId());
		if(!existDocument.isEmpty()) {
			errors.add(true);
		}
		else
		{
			errors.add(false);
		}

		if(Objects.isNull(object)) {
			errors.add(true);
		}else{
			errors.add(false);
		}

		if(Objects.isNull(documentDto.getGroupId())) {
			errors.add(true);
		}else{
			errors.add(false);
		}

		if(Objects.isNull(documentDto.getAssignmentId())) {
			errors.add(true);
		}else{
			errors.add(false);
		}
		
		return errors;
	}
	
	/**
	 * Filter text arrives URL-encoded JSON; it is decoded, bound to DocumentFilterDto, and that
	 * DTO supplies both the base SQL and its bind parameters.
	 */
	@Override
	public PageDto<DocumentListingDto> filterDocument(String filter, int page, int size, String sortBy, String sortOrder) throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<DocumentListingDto> response = new PageDto<>();
		try {
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			DocumentFilterDto filterDto = objectMapper.readValue(decodedFilter, DocumentFilterDto.class);
			
			String query = filterDto.filterBuilder();
		    StringBuilder queryBuilder = new StringBuilder(query);

			// Pages are zero-based: page 2 with size 10 appends " OFFSET 20 ROWS FETCH NEXT 10
			// ROWS ONLY". With size 0 the offset is 0 and no FETCH is added, so every matching row
			// is returned. Sort column and order pass through orderByClause first.
			queryBuilder.append(orderByClause(sortBy, sortOrder))
					.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			
			System.out.println("query " + queryBuilder.toString());

			// Column labels read here must match the select list produced by filterBuilder.
			List<DocumentListingDto> documents = jdbcTemplate.query(queryBuilder.toString(), new RowMapper<DocumentListingDto>() {
				@Override
				public DocumentListingDto mapRow(ResultSet rs, int rowNum) throws SQLException {
					DocumentListingDto documentListingDto = new DocumentListingDto();
					documentListingDto.setDocumentId(rs.getString("document_id"));
					documentListingDto.setDocumentName(rs.getString("document_name"));
					documentListingDto.setGroupId(rs.getString("group_id"));
					documentListingDto.setAssignmentName(rs.getString("assignment_name"));
					documentListingDto.setObjectName(rs.getString("object_name"));
					documentListingDto.setNote(rs.getString("note"));
					documentListingDto.setVersion(rs.getInt("version"));
					documentListingDto.setUpdatedBy(rs.getString("updated_by"));
					documentListingDto.setUpdated(rs.getTimestamp("updated"));
					return documentListingDto;
				}
			}, filterDto.getParams());

			response.setContent(documents);
			// Echoes the requested page index rather than deriving one from the result.
			response.setNumber(page);
			response.setSize(size);

			// The count query shares the filter parameters but has no paging, so it gives the
			// total across all pages.
			int totalItem = jdbcTemplate.queryForObject(filterDto.filterBuilderCount(), Integer.class, filterDto.getParams());
			response.setNumberOfElements(totalItem);

			// Rounds up: 25 items at size 10 gives 2 + 1 = 3 pages; with size 0 the result is 1
			// page if any items exist, else 0.
			response.setTotalPages(size > 0 ? (totalItem / size) + (totalItem % size == 0 ? 0 : 1) : (totalItem > 0 ? 1 : 0));

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return response;
	}

	/**
	 * Chooses among three outcomes. A changed name always inserts version current+1, using the new
	 * file's path if a file is sent and otherwise reusing the current path. An unchanged name with
	 * a file also inserts a new version. An unchanged name without a file updates the current row
	 * in place and is logged as an update instead of an upgrade.
	 */
	@Override
	public DocumentDto upgradeVersionDocument(DocumentUpgradeDto requestDto,HttpServletRequest request) throws IOException, SviException {
		DocumentDto existDocument = null;
		String userCreatedName = SecurityContextHolder.getContext().getAuthentication().getName();

		// Expects the document to exist; a missing id leaves existDocument null and fails on the
		// name comparison below (validateUpgradeDocument's first flag reports this case).
		existDocument = findLatestDocumentByDocumentId(requestDto.getDocumentId());
		int currentVersion = documentRepository.getMaxVersionByDocumentId(requestDto.getDocumentId());
		// The current row is loaded before any write, so compareInformation later sees the old
		// values even though it runs after the insert or update.
		Document document = documentRepository.findByDocumentIdAndVersion(existDocument.getDocumentId(), currentVersion);
		if (!existDocument.getDocumentName().equals(requestDto.getDocumentName())) {
			int upgradeVersion = currentVersion + 1;
			if (!Objects.isNull(requestDto.getFileDocument())) {
				String fileName = fileStorageService.storeFile(requestDto.getFileDocument(), requestDto.getDocumentId(), upgradeVersion, "svi-document");
				// The new version row is inserted through JDBC with created and updated both set
				// to now; old versions remain as separate rows.
				jdbcTemplate.update("INSERT INTO Document (document_id, document_name, object_id, group_id, assignment_id, created, updated, updated_by, version, path, note) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[]{requestDto.getDocumentId(), requestDto.getDocumentName(), requestDto.getObjectId(), requestDto.getGroupId(), requestDto.getAssignmentId(),
								new Date(), new Date(), userCreatedName, upgradeVersion, fileStorageService.getPath(fileName), requestDto.getNote()
						});
			} else {
				// Reusing the previous path makes two rows share one stored file, which is why
				// deleteDocumentByKey counts rows by path before removing a file.
				jdbcTemplate.update("INSERT INTO Document (document_id, document_name, object_id, group_id, assignment_id, created, updated, updated_by, version, path, note) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[]{requestDto.getDocumentId(), requestDto.getDocumentName(), requestDto.getObjectId(), requestDto.getGroupId(), requestDto.getAssignmentId(),
								new Date(), new Date(), userCreatedName, upgradeVersion, document.getPath(), requestDto.getNote()
						});
			}
			String info = compareInformation(document,requestDto);
			// createLog's upgrade branch writes only the id and new version, so info is not part
			// of this entry's text.
			createLog(requestDto.getDocumentId(), upgradeVersion, info,LogEnum.UPGRADE_VERSION_DOCUMENT.getCode(), userCreatedName, request.getHeader("ip"));
			return findByDocumentIdAndVersion(requestDto.getDocumentId(), upgradeVersion);

		} else {
			int upgradeVersion = currentVersion + 1;
			if (!Objects.isNull(requestDto.getFileDocument())) {
				String fileName = fileStorageService.storeFile(requestDto.getFileDocument(), requestDto.getDocumentId(), upgradeVersion, "svi-document");
				jdbcTemplate.update("INSERT INTO Document (document_id, document_name, object_id, group_id, assignment_id, created, updated, updated_by, version, path, note) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[]{requestDto.getDocumentId(), requestDto.getDocumentName(), requestDto.getObjectId(), requestDto.getGroupId(), requestDto.getAssignmentId(),
								new Date(), new Date(), userCreatedName, upgradeVersion, fileStorageService.getPath(fileName), requestDto.getNote()
						});
				String info = compareInformation(document,requestDto);
				createLog(requestDto.getDocumentId(), upgradeVersion, info,LogEnum.UPGRADE_VERSION_DOCUMENT.getCode(), userCreatedName, request.getHeader("ip"));
				return findByDocumentIdAndVersion(requestDto.getDocumentId(), upgradeVersion);
			} else {
				// Edits name, object, group, assignment, note and audit fields of the current
				// version; version, path and created stay as they were.
				jdbcTemplate.update("UPDATE Document set document_name = ?, object_id = ?, group_id = ?, assignment_id  = ?, note = ?, updated_by = ?, updated = ? where document_id = ? AND version = ?",
					new Object[]{requestDto.getDocumentName(), requestDto.getObjectId(), requestDto.getGroupId(), requestDto.getAssignmentId(), requestDto.getNote(),
							userCreatedName, new Date(), requestDto.getDocumentId(), currentVersion
				});
				String info = compareInformation(document,requestDto);
				// The update branch of createLog appends the changed-field list after "Trường: ".
				createLog(requestDto.getDocumentId(), currentVersion, info,LogEnum.UPDATE_DOCUMENT.getCode(), userCreatedName, request.getHeader("ip"));
				return findByDocumentIdAndVersion(requestDto.getDocumentId(), currentVersion);
			}

		}

	}

	/**
	 * Returns Contants.OBJECT_IS_USING when a TrainingCode_Document row references this id and
	 * version; otherwise it returns the number of rows deleted, starting from 0. The log is
	 * written only when a delete was attempted.
	 */
	@Override
	public Long deleteByDocumentByIdAndVersion(String documentId, int version,HttpServletRequest request) {
		Long number = 0L;
		try {
			boolean isUsing = false;
			isUsing = isDocumentUsingInTrainingCode(documentId, version);
			if(isUsing){
				number = Contants.OBJECT_IS_USING;
			} else {
				number = this.deleteDocumentByKey(number, documentId, version);
				String userCreatedName = SecurityContextHolder.getContext().getAuthentication().getName();
				createLog(documentId, version, null, LogEnum.DELETE_DOCUMENT.getCode(), userCreatedName, request.getHeader("ip"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return number;
	}

	/**
	 * Same four positional flags as validateDocument, except that [0] is true when the document id
	 * does NOT exist yet, since an upgrade needs an existing document.
	 */
	@Override
	public List<Boolean> validateUpgradeDocument(DocumentUpgradeDto documentDto) throws SviException {
		List<Boolean> errors = new ArrayList<Boolean>();
		String objectId = documentDto.getObjectId();
		com.obsania.data.ingestion.model.Object object  =objectRepository.findByObjectId(objectId);
		List<Document> existDocument = documentRepository.findByDocumentId(documentDto.getDocumentId());
		if(existDocument.isEmpty()) {
			errors.add(true);
		}
		else
		{
			errors.add(false);
		}

		if(Objects.isNull(object)) {
			errors.add(true);
		}else{
			errors.add(false);
		}

		if(Objects.isNull(documentDto.getGroupId())) {
			errors.add(true);
		}else{
			errors.add(false);
		}

		if(documentDto.getAssignmentId()==null) {
			errors.add(true);
		}else{
			errors.add(false);
		}
		
		return errors;
	}

	/**
	 * Uses the same decode, paging and page-count steps as filterDocument, but binds
	 * ViewDocumentFilterDto and maps path instead of the updated timestamp.
	 */
	@Override
	public PageDto<ViewDocumentFilterDto> filterViewDocument(String filter, int page, int size, String sortBy,
			String sortOrder) throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<ViewDocumentFilterDto> response = new PageDto<>();
		try {
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			ViewDocumentFilterDto filterDto = objectMapper.readValue(decodedFilter, ViewDocumentFilterDto.class);

			String query = filterDto.filterBuilder();
			StringBuilder queryBuilder = new StringBuilder(query);

			queryBuilder.append(orderByClause(sortBy, sortOrder))
					.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");

			System.out.println("query " + queryBuilder.toString());

			List<ViewDocumentFilterDto> documentVersions = jdbcTemplate.query(queryBuilder.toString(), new RowMapper<ViewDocumentFilterDto>() {
				@Override
				public ViewDocumentFilterDto mapRow(ResultSet rs, int rowNum) throws SQLException {
					ViewDocumentFilterDto viewDocumentFilterDto = new ViewDocumentFilterDto();
					viewDocumentFilterDto.setDocumentId(rs.getString("document_id"));
					viewDocumentFilterDto.setDocumentName(rs.getString("document_name"));
					viewDocumentFilterDto.setGroupId(rs.getString("group_id"));
					viewDocumentFilterDto.setAssignmentName(rs.getString("assignment_name"));
					viewDocumentFilterDto.setObjectName(rs.getString("object_name"));
					viewDocumentFilterDto.setNote(rs.getString("note"));
					viewDocumentFilterDto.setVersion(rs.getInt("version"));
					viewDocumentFilterDto.setUpdatedBy(rs.getString("updated_by"));
					viewDocumentFilterDto.setPath(rs.getString("path"));
					return viewDocumentFilterDto;
				}
			}, filterDto.getParams());

			response.setContent(documentVersions);
			response.setNumber(page);
			response.setSize(size);

			int totalItem = jdbcTemplate.queryForObject(filterDto.filterBuilderCount(), Integer.class, filterDto.getParams());
			response.setNumberOfElements(totalItem);

			response.setTotalPages(size > 0 ? (totalItem / size) + (totalItem % size == 0 ? 0 : 1) : (totalItem > 0 ? 1 : 0));

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return response;
	}

	/**
	 * Guards the text spliced into ORDER BY: sortBy must be an identifier, optionally with one
	 * qualifier such as "d.updated", and sortOrder must be ASC or DESC in any case, or blank after
	 * trimming. Null or anything else throws IllegalArgumentException. A blank order yields e.g. "
	 * ORDER BY version ", leaving the direction to the database default.
	 */
	private static String orderByClause(String sortBy, String sortOrder) {
		if (sortBy == null || !sortBy.matches("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)?")) {
			throw new IllegalArgumentException("Invalid sort column: " + sortBy);
		}
		String order = sortOrder == null ? null : sortOrder.trim();
		if (order == null || !(order.isEmpty() || order.equalsIgnoreCase("ASC") || order.equalsIgnoreCase("DESC"))) {
			throw new IllegalArgumentException("Invalid sort order: " + sortOrder);
		}
		return String.format(" ORDER BY %s %s", sortBy, order);
	}

	@Override
	public Resource downloadFile(String fileName) {
		Resource resource = fileStorageService.downloadFile(fileName);
		return resource;
	}
	
	/**
	 * Picks the action, screen and text for the given log code. An unmatched code sends the entry
	 * with only account and ip set. A null or empty account is replaced by UserEnum.UNKNOWN's
	 * text, and the lines of the text are joined with CRLF.
	 */
	private void createLog(String documentId, int version, String info, String code, String createdBy, String clientIp) {
		CreateLogDto createLogDto = new CreateLogDto();
		createLogDto.setAccountId(createdBy);
		createLogDto.setIp(clientIp);
		if (LogEnum.CREATE_DOCUMENT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.CREATE_DOCUMENT.getAction());
			createLogDto.setScreen(LogEnum.CREATE_DOCUMENT.getScreen());
			createLogDto.setInformation(LogEnum.CREATE_DOCUMENT.getText() + documentId + "\r\n"
					+ DocumentEnum.DOCUMENT_VERSION.getText() + version);
		} else if (LogEnum.UPDATE_DOCUMENT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.UPDATE_DOCUMENT.getAction());
			createLogDto.setScreen(LogEnum.UPDATE_DOCUMENT.getScreen());
            String information = LogEnum.UPDATE_DOCUMENT.getText() + documentId + "\r\n"
                    + DocumentEnum.DOCUMENT_VERSION.getText() + version + "\r\n" + "Trường: "
                    + info;
			createLogDto.setInformation(information);
		} 
		else if (LogEnum.DELETE_DOCUMENT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.DELETE_DOCUMENT.getAction());
			createLogDto.setScreen(LogEnum.DELETE_DOCUMENT.getScreen());
			createLogDto.setInformation(LogEnum.DELETE_DOCUMENT.getText() + documentId + "\r\n"
					+ DocumentEnum.DOCUMENT_VERSION.getText() + version);
		}  else if (LogEnum.MULTIPLE_DELETE_DOCUMENT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.MULTIPLE_DELETE_DOCUMENT.getAction());
			createLogDto.setScreen(LogEnum.MULTIPLE_DELETE_DOCUMENT.getScreen());
			// For multiple deletes, documentId carries the already joined list of ids and
			// versions, and the version argument is not used.
			createLogDto.setInformation(LogEnum.MULTIPLE_DELETE_DOCUMENT.getText() + documentId);
		} else if (LogEnum.UPGRADE_VERSION_DOCUMENT.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.UPGRADE_VERSION_DOCUMENT.getAction());
			createLogDto.setScreen(LogEnum.UPGRADE_VERSION_DOCUMENT.getScreen());
			createLogDto.setInformation(LogEnum.UPGRADE_VERSION_DOCUMENT.getText() + documentId + "\r\n"
					+ DocumentEnum.DOCUMENT_VERSION.getText() + version);
		}

		if(createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()){
			createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
		}
		// Sent last, after the data change it records.
		logClient.saveLog(createLogDto);
	}
	
	/**
	 * Builds a comma-separated list of labels for the fields that differ between the old row and
	 * the request: name, object, group, assignment, note (compared null-safely) and the presence
	 * of a new file. For example, a changed name plus a new file gives the name label, ", ", then
	 * the file label. Any exception, such as a null group on the old row, yields an empty string
	 * instead of failing the upgrade.
	 */
	private String compareInformation(Document documentBefore,DocumentUpgradeDto documentDto){
		String info = "";
		try {
			if(!documentBefore.getDocumentName().equals(documentDto.getDocumentName())) {
				info +=  DocumentEnum.DOCUMENT_NAME.getText();
			}
			if(!documentBefore.getObject().getObjectId().equals(documentDto.getObjectId())) {
				// A separator is added only once an earlier label has been appended.
				if(info != "") info+=", ";
				info +=  DocumentEnum.DOCUMENT_OBJECT.getText();
			}
			if(!documentBefore.getGroupId().equals(documentDto.getGroupId())) {
				if(info != "") info+=", ";
				info +=  DocumentEnum.DOCUMENT_GROUP.getText();
			}
			
			if(!documentBefore.getAssignmentId().equals(documentDto.getAssignmentId())) {
				if(info != "") info+=", ";
				info +=  DocumentEnum.DOCUMENT_ASSIGNMENT.getText();
			}
			if(!Objects.equals(documentBefore.getNote(), documentDto.getNote())) {
				if(info != "") info+=", ";
				info +=  DocumentEnum.DOCUMENT_NOTE.getText();
			}
			if(!Objects.isNull(documentDto.getFileDocument())) {
				if(info != "") info+=", ";
				info +=  DocumentEnum.DOCUMENT_FILE.getText();
			}
		} catch (Exception e) {
			e.printStackTrace();
			info ="";
		}
		return info;
	}

	/**
	 * True when any stored path ends in "/" plus the file name; backslash, % and _ in the name are
	 * each prefixed with a backslash before matching, e.g. "a_1.pdf" becomes the pattern
	 * "%/a\_1.pdf".
	 */
	@Override
	public boolean checkFileVersionExistInDb(String fileName) {
		String query = "SELECT path from Document where path LIKE ?";
         List<String> paths = jdbcTemplate.queryForList(query,String.class, "%/" + fileName.replaceAll("[\\\\%_]", "\\\\$0"));
         if(paths.isEmpty()){
        	 return false;
         }
		return true;
	}

	/**
	 * Lists invalid keys with code "NE" when no row has that id and version and "IU" when a
	 * training code uses it, so one key can appear twice. A null keyDto or empty key list gives an
	 * empty list. Exceptions are printed and swallowed, returning whatever entries were added
	 * before the failure.
	 */
	@Override
	public List<IdVersionDto> validateDeleteMultipleDocument(KeyDto keyDto) throws SviException {
		List<IdVersionDto> listIdVersionInvalid= new ArrayList<IdVersionDto>();
		if (keyDto == null) {
			return listIdVersionInvalid;
		}
		try {

			List<IdVersionDto> listKeysDelete = keyDto.getKeys();
			if (listKeysDelete != null && !listKeysDelete.isEmpty()) {
				listIdVersionInvalid = validateListDocumentsIsExist(listKeysDelete, listIdVersionInvalid);
				listIdVersionInvalid = validateListDocumentIsUsing(listKeysDelete, listIdVersionInvalid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return listIdVersionInvalid;
	}

	/**
	 * Appends to and returns the same list it was given, so results from both checks accumulate in
	 * one list.
	 */
	private List<IdVersionDto> validateListDocumentsIsExist(List<IdVersionDto> listKeysDelete,
			List<IdVersionDto> listIdVersionInvalid) throws SviException {
		boolean isDocumentExisted = false;
		for (IdVersionDto key : listKeysDelete) {
			isDocumentExisted = this.isDocumentExisted(key.getId(), key.getVersion());
			if (!isDocumentExisted) {
				IdVersionDto idVersion = new IdVersionDto();
				idVersion.setId(key.getId());
				idVersion.setVersion(key.getVersion());
				idVersion.setErrorCode("NE");
				listIdVersionInvalid.add(idVersion);
			}
		}
		return listIdVersionInvalid;
	}

	private boolean isDocumentExisted(String documentId, int version) throws SviException {
		boolean isDocumentExisted = false;
		Document document = this.documentRepository.findByDocumentIdAndVersion(documentId, version);
		if (!Objects.isNull(document)) {
			isDocumentExisted = true;
		}
		return isDocumentExisted;
	}

	/**
	 * Appends "IU" entries to the shared list passed in from the existence check.
	 */
	private List<IdVersionDto> validateListDocumentIsUsing(List<IdVersionDto> listKeysDelete,
			List<IdVersionDto> listIdVersionInvalid) throws SviException {
		boolean isDocumentUsing = false;
		for (IdVersionDto key : listKeysDelete) {
			isDocumentUsing = isDocumentUsingInTrainingCode(key.getId(), key.getVersion());
			if (isDocumentUsing) {
				IdVersionDto idVersion = new IdVersionDto();
				idVersion.setId(key.getId());
				idVersion.setVersion(key.getVersion());
				idVersion.setErrorCode("IU");
				listIdVersionInvalid.add(idVersion);
			}
		}
		return listIdVersionInvalid;
	}

	/**
	 * Matches on document_id through the join but checks the version only on
	 * TrainingCode_Document.document_version; any matching row means in use.
	 */
	private boolean isDocumentUsingInTrainingCode(String documentId, int version) {
		boolean isDocumentUsing = false;
		List<String> documentIds = null;
		try {
			String sql = "SELECT Document.document_id FROM Document INNER JOIN TrainingCode_Document ON  Document.document_id = TrainingCode_Document.document_id WHERE TrainingCode_Document.document_id = ? AND TrainingCode_Document.document_version = ?";
			documentIds = jdbcTemplate.queryForList(sql, new Object[] { documentId, version }, String.class);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (documentIds != null && documentIds.size() > 0) {
			isDocumentUsing = true;
		}

		return isDocumentUsing;
	}

	/**
	 * Deletes all keys in one transaction without checking usage here;
	 * validateDeleteMultipleDocument reports that beforehand. Returns the total rows removed.
	 */
	@Transactional
	@Override
	public Long deleteMultipleDocuments(KeyDto keyDto, HttpServletRequest request) throws SviException {
		Long number = 0L;
		String documents = "";
		if (keyDto == null) {
			return number;
		}
		try {

			List<IdVersionDto> listKeysDelete = keyDto.getKeys();
			if (listKeysDelete != null && !listKeysDelete.isEmpty()) {
				for (IdVersionDto key : listKeysDelete) {
					number = this.deleteDocumentByKey(number, key.getId(), key.getVersion());
					// Builds text such as "A phiên bản 1, B phiên bản 2, " for the single log
					// entry.
					documents += key.getId() + " phiên bản "+key.getVersion()+", ";
				}
			}
			// Cuts at the last comma, so the example above ends as "A phiên bản 1, B phiên bản 2".
			if(documents.trim().endsWith(",")) {
				documents = documents.substring(0, documents.lastIndexOf(","));
			}
			if (!documents.isEmpty()) {
				// The account name here comes from parsing the request token, not from the
				// security context used elsewhere.
				String createdBy = TokenAuthenticationService.parseToken(request);
				createLog(documents, 1, null, LogEnum.MULTIPLE_DELETE_DOCUMENT.getCode(), createdBy, request.getHeader("ip"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return number;
	}
	
	/**
	 * Adds the rows deleted for one key to numberInput and returns the sum. The row is read first
	 * to learn its path, so a missing row fails and is rethrown wrapped in IllegalStateException.
	 * The stored file, named by the last path segment, is deleted only when no remaining row
	 * shares that path, as happens after an upgrade without a new file.
	 */
	private Long deleteDocumentByKey(Long numberInput ,String documentId, int version) {
		Long number = numberInput;
		try {
			Document document = this.documentRepository.findByDocumentIdAndVersion(documentId, version);
			Path p = Paths.get(document.getPath());
			String file = p.getFileName().toString();
			number += documentRepository.deleteByDocumentIdAndVersion(documentId, version);
			if (documentRepository.countByPath(document.getPath()) == 0) {
				fileStorageService.deleteFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return number;
	}

}
