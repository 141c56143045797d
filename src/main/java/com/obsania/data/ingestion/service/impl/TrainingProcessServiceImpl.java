/*
 * Manages training processes, which are versioned records keyed by process id and version, each
 * tied to one uploaded file in the "svi-training-process" storage area. Create, upgrade and delete
 * calls change repository rows and stored files together, and each then sends an audit entry
 * through createLog to the log client. An upgrade either writes a new version row or edits the
 * current one, depending on whether the name changed and whether a new file came with the request.
 * Paged listing skips the repository and runs SQL built from a URL-encoded JSON filter through
 * JdbcTemplate.
 */
package com.obsania.data.ingestion.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.IdVersionDto;
import com.obsania.common.dto.KeyDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.TrainingProcessEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.TrainingProcessDto;
import com.obsania.data.ingestion.dto.TrainingProcessFilterDto;
import com.obsania.data.ingestion.dto.TrainingProcessViewDto;
import com.obsania.data.ingestion.mapper.TrainingProcessMapper;
import com.obsania.data.ingestion.model.TrainingProcess;
import com.obsania.data.ingestion.repository.TrainingProcessRepository;
import com.obsania.data.ingestion.service.FileStorageService;
import com.obsania.common.service.TokenAuthenticationService;
import com.obsania.data.ingestion.service.TrainingProcessService;
import com.obsania.log.management.dto.CreateLogDto;
import com.obsania.log.management.interfaces.LogClient;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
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
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class TrainingProcessServiceImpl implements TrainingProcessService {

	private static final Logger log = LoggerFactory.getLogger(TrainingProcessServiceImpl.class);

	@Autowired
	private TrainingProcessRepository trainingProcessRepository;

	@Autowired
	private TrainingProcessMapper trainingProcessMapper;

	@Autowired
	FileStorageService fileStorageService;

	@Autowired
	private ObjectMapper objectMapper;

	/**
	 * Used only by getProcess, which needs SQL text built at run time for filtering, sorting and
	 * paging.
	 */
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Receives every audit entry that createLog builds.
	 */
	@Autowired
	private LogClient logClient;

	@Override
	public List<Integer> getVersionByProcessId(String processId) throws SviException {
		return trainingProcessRepository.getVersionByProcessId(processId);
	}

	@Override
	public List<TrainingProcessDto> findAllProcess() throws SviException {
		// Each entity is mapped one by one, so the result is an empty list, not null, when no rows
		// exist.
		List<TrainingProcess> listTrainingProcess = trainingProcessRepository.findAll();
		List<TrainingProcessDto> trainingProcessDtos = new ArrayList<TrainingProcessDto>();
		if (listTrainingProcess != null && listTrainingProcess.size() > 0) {
			for (TrainingProcess process : listTrainingProcess) {
				trainingProcessDtos.add(trainingProcessMapper.trainingProcessToTrainingProcessDto(process));
			}
		}
		return trainingProcessDtos;
	}

	@Override
	public TrainingProcess saveTrainingProcess(TrainingProcessDto trainingProcessDto, HttpServletRequest request)
			throws IOException {
		if (trainingProcessDto == null) {
			return null;
		}
		Date createDate = new Date();
		// The actor comes from the request token here, while upgrade and single delete read it
		// from the Spring security context instead.
		String createdBy = TokenAuthenticationService.parseToken(request);

		// A newly created process always starts at version 1, and its created and updated stamps
		// share the same instant.
		trainingProcessDto.setVersion(1);
		trainingProcessDto.setCreated(createDate);
		trainingProcessDto.setCreatedBy(createdBy);
		trainingProcessDto.setUpdated(createDate);
		trainingProcessDto.setUpdatedBy(createdBy);

		TrainingProcess trainingProcess = trainingProcessMapper.trainingProcessDtoToTrainingProcess(trainingProcessDto);
		// The file is stored under the process id and version before the row is saved, so the
		// row's path points at a file that already exists.
		String fileName = fileStorageService.storeFile(trainingProcessDto.getFileProcess(),
				trainingProcessDto.getProcessId(), trainingProcessDto.getVersion(),
				"svi-training-process");
		trainingProcess.setPath(fileStorageService.getPath(fileName, "svi-training-process"));

		trainingProcess = trainingProcessRepository.save(trainingProcess);

		createLog(trainingProcessDto.getProcessId(), trainingProcessDto.getVersion(), null,
				LogEnum.CREATE_TRAINING_PROCESS.getCode(), createdBy, request.getHeader("ip"));

		return trainingProcess;
	}

	@Override
	public TrainingProcess upgradeVersionTrainingProcess(TrainingProcessDto trainingProcessDto,
			HttpServletRequest request) throws IOException {
		if (trainingProcessDto == null) {
			return null;
		}
		TrainingProcess trainingProcess = null;
		String createdBy = SecurityContextHolder.getContext().getAuthentication().getName();
		Date createDate = new Date();

		trainingProcessDto.setUpdated(createDate);
		trainingProcessDto.setUpdatedBy(createdBy);

		// Expects the submitted processId and version to name an existing row, because its name,
		// path and created fields are read below.
		TrainingProcess trainingProcessBefore = trainingProcessRepository
				.findByProcessIdAndVersion(trainingProcessDto.getProcessId(), trainingProcessDto.getVersion());
		// A renamed process always becomes a new version: version 3 is saved as version 4 with
		// fresh created fields, and the old row stays.
		if (!trainingProcessBefore.getProcessName().equals(trainingProcessDto.getProcessName())) {
			trainingProcessDto.setCreated(createDate);
			trainingProcessDto.setCreatedBy(createdBy);
			trainingProcessDto.setVersion(trainingProcessDto.getVersion() + 1);
			if (Objects.isNull(trainingProcessDto.getFileProcess())) {
				trainingProcess = trainingProcessMapper.trainingProcessDtoToTrainingProcess(trainingProcessDto);
				// With no new file, the new version shares the previous version's stored path,
				// which is why deletion checks countByPath before removing a file.
				trainingProcess.setPath(trainingProcessBefore.getPath());
				trainingProcess = trainingProcessRepository.save(trainingProcess);
			} else {
				trainingProcess = trainingProcessMapper.trainingProcessDtoToTrainingProcess(trainingProcessDto);
				String fileName = fileStorageService.storeFile(trainingProcessDto.getFileProcess(),
						trainingProcessDto.getProcessId(), trainingProcessDto.getVersion(),
						"svi-training-process");
				trainingProcess
						.setPath(fileStorageService.getPath(fileName, "svi-training-process"));
				trainingProcess = trainingProcessRepository.save(trainingProcess);
			}
			createLog(trainingProcessDto.getProcessId(), trainingProcessDto.getVersion(), null,
					LogEnum.UPGRADE_TRAINING_PROCESS.getCode(), createdBy, request.getHeader("ip"));
		} else {
			// Same name and no file means an in-place edit of the current version, so it keeps the
			// original creator, creation time and path.
			if (Objects.isNull(trainingProcessDto.getFileProcess())) {
				String info = compateInformation(trainingProcessDto, trainingProcessBefore);
				trainingProcess = trainingProcessMapper.trainingProcessDtoToTrainingProcess(trainingProcessDto);
				trainingProcess.setPath(trainingProcessBefore.getPath());
				trainingProcess.setCreated(trainingProcessBefore.getCreated());
				trainingProcess.setCreatedBy(trainingProcessBefore.getCreatedBy());
				trainingProcess = trainingProcessRepository.save(trainingProcess);
				// An update entry is logged only when compateInformation reports at least one
				// changed field; an edit that changes nothing leaves no audit entry.
				if (info != null && !info.isEmpty()) {
					createLog(trainingProcessDto.getProcessId(), trainingProcessDto.getVersion(), info,
							LogEnum.UPDATE_TRAINING_PROCESS.getCode(), createdBy, request.getHeader("ip"));
				}
			} else {
				// Same name with a new file also creates a new version, and the file is stored
				// under the incremented version number.
				trainingProcessDto.setVersion(trainingProcessDto.getVersion() + 1);
				trainingProcessDto.setCreated(createDate);
				trainingProcessDto.setCreatedBy(createdBy);
				trainingProcess = trainingProcessMapper.trainingProcessDtoToTrainingProcess(trainingProcessDto);
				String fileName = fileStorageService.storeFile(trainingProcessDto.getFileProcess(),
						trainingProcessDto.getProcessId(), trainingProcessDto.getVersion(),
						"svi-training-process");
				trainingProcess
						.setPath(fileStorageService.getPath(fileName, "svi-training-process"));
				trainingProcess = trainingProcessRepository.save(trainingProcess);
				createLog(trainingProcessDto.getProcessId(), trainingProcessDto.getVersion(), null,
						LogEnum.UPGRADE_TRAINING_PROCESS.getCode(), createdBy, request.getHeader("ip"));
			}
		}
		return trainingProcess;
	}

	@Override
	public TrainingProcessViewDto findByProcessIdAndVersion(String processId, int version) {
		TrainingProcess trainingProcess = null;
		TrainingProcessViewDto trainingProcessViewDto = null;
		try {
			// Any repository or mapping failure is printed and swallowed, so callers get null both
			// for a missing row and for an error.
			trainingProcess = trainingProcessRepository.findByProcessIdAndVersion(processId, version);
			if (trainingProcess != null) {
				trainingProcessViewDto = trainingProcessMapper
						.trainingProcessToTrainingProcessViewDto(trainingProcess);
				// The view's file name is the full stored path, not only its last segment.
				trainingProcessViewDto.setFileName(trainingProcess.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return trainingProcessViewDto;
	}

	@Override
	public Long deleteTrainingProcessByKey(String processId, int version, HttpServletRequest request)
			throws SviException {
		Long number = 0L;
		try {
			number = deleteTrainingProcess(number, processId, version);
			// The delete entry is written only when exactly one row was removed.
			if (number == 1) {
				String createdBy = SecurityContextHolder.getContext().getAuthentication().getName();
				createLog(processId, version, null, LogEnum.DELETE_TRAINING_PROCESS.getCode(), createdBy,
						request.getHeader("ip"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return number;
	}

	/**
	 * numberInput is a running total: the rows removed for this key are added to it, which lets
	 * the batch delete thread one counter through every call.
	 */
	private Long deleteTrainingProcess(Long numberInput, String processId, int version) {
		Long number = numberInput;
		try {
			// If no row matches, reading its path fails, and the catch below rethrows that as an
			// IllegalStateException.
			TrainingProcess trainingProcess = trainingProcessRepository.findByProcessIdAndVersion(processId, version);
			Path p = Paths.get(trainingProcess.getPath());
			// The storage service deletes by bare file name, so only the last path segment is
			// kept.
			String file = p.getFileName().toString();
			number += trainingProcessRepository.deleteByProcessIdAndVersion(processId, version);
			// The file is removed only after the row is gone and no other row still holds the same
			// path, because versions upgraded without a new file share one stored path.
			if (trainingProcessRepository.countByPath(trainingProcess.getPath()) == 0) {
				fileStorageService.deleteFile(file, "svi-training-process");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
		return number;
	}

	/**
	 * Deletions run in one transaction, so an IllegalStateException from any key propagates and
	 * rolls back the row deletions made for earlier keys.
	 */
	@Override
	@Transactional
	public Long deleteMultipleTrainingProcess(KeyDto keyDto, HttpServletRequest request) throws SviException {
		Long number = 0L;
		String trainingProcess = "";
		if (keyDto == null) {
			return number;
		}
		try {
			List<IdVersionDto> listKeysDelete = keyDto.getKeys();
			if (listKeysDelete != null && !listKeysDelete.isEmpty()) {
				for (IdVersionDto key : listKeysDelete) {
					number = deleteTrainingProcess(number, key.getId(), key.getVersion());
					// Each key is appended as its id, a literal separator text, its version and a
					// trailing ", " to build one log message for the whole batch.
					trainingProcess += key.getId() + " phiên bản " + key.getVersion() + ", ";
				}
			}
			// Drops the last separator, so "A … 1, B … 2, " becomes "A … 1, B … 2".
			if (trainingProcess.trim().endsWith(",")) {
				trainingProcess = trainingProcess.substring(0, trainingProcess.lastIndexOf(","));
			}
			if (!trainingProcess.isEmpty()) {
				String createdBy = TokenAuthenticationService.parseToken(request);
				// The version argument is a placeholder here, since the multiple-delete branch of
				// createLog uses only the combined text passed as processId.
				createLog(trainingProcess, 1, null, LogEnum.MULTIPLE_DELETE_TRAINING_PROCESS.getCode(), createdBy,
						request.getHeader("ip"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return number;
	}

	@Override
	public List<IdVersionDto> validateDeleteMultipleTrainingProcess(KeyDto keyDto) throws SviException {
		List<IdVersionDto> listIdVersionInvalid = new ArrayList<>();
		if (keyDto == null) {
			return listIdVersionInvalid;
		}
		try {

			List<IdVersionDto> listKeysDelete = keyDto.getKeys();
			if (listKeysDelete != null && !listKeysDelete.isEmpty()) {
				listIdVersionInvalid = validateListTrainingCodesIsExist(listKeysDelete, listIdVersionInvalid);
			}
		} catch (Exception e) {
			// Errors are printed and swallowed; because validateListTrainingCodesIsExist adds to
			// this same list, keys already flagged before the failure are still returned.
			e.printStackTrace();
		}

		return listIdVersionInvalid;
	}

	private List<IdVersionDto> validateListTrainingCodesIsExist(List<IdVersionDto> listKeysDelete,
			List<IdVersionDto> listIdVersionInvalid) throws SviException {
		boolean isTrainingProcessExisted = false;
		for (IdVersionDto key : listKeysDelete) {
			// Keys are checked one at a time, with one repository lookup for each key.
			isTrainingProcessExisted = isTrainingProcessExisted(key.getId(), key.getVersion());
			if (!isTrainingProcessExisted) {
				IdVersionDto idVersion = new IdVersionDto();
				idVersion.setId(key.getId());
				idVersion.setVersion(key.getVersion());
				idVersion.setErrorCode("NE");
				listIdVersionInvalid.add(idVersion);
			}
		}
		return listIdVersionInvalid;
	}

	private boolean isTrainingProcessExisted(String processId, int version) throws SviException {
		boolean isTrainingProcessExisted = false;
		TrainingProcess trainingProcess = trainingProcessRepository.findByProcessIdAndVersion(processId, version);
		if (!Objects.isNull(trainingProcess)) {
			isTrainingProcessExisted = true;
		}

		return isTrainingProcessExisted;
	}

	@Override
	public PageDto<TrainingProcessDto> getProcess(String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<TrainingProcessDto> response = new PageDto<TrainingProcessDto>();
		try {
			// The filter arrives URL-encoded, so it is decoded before being parsed as JSON into
			// the filter object that builds the SQL and its parameters.
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			TrainingProcessFilterDto trainingProcessFilterDto = objectMapper.readValue(decodedFilter,
					TrainingProcessFilterDto.class);
			// The filter object supplies both the row query and the count query, and both are run
			// with the same getParams() values.
			String query = trainingProcessFilterDto.filterBuilder();
			// sort column and direction are inserted into the SQL text, so only plain identifiers and ASC/DESC pass
			if (sortBy == null || !sortBy.matches("[A-Za-z0-9_.]+") || sortOrder == null
					|| !sortOrder.matches("(?i)(ASC|DESC)?")) {
				throw new IllegalArgumentException("Invalid sort parameters");
			}
			StringBuilder queryBuilder = new StringBuilder(query);
			// page is zero-based: page 2 with size 10 gives OFFSET 20 ROWS FETCH NEXT 10 ROWS
			// ONLY; a negative page drops OFFSET, and size 0 drops FETCH, which returns every row.
			queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder))
					.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");

			log.error("Query Builder: " + queryBuilder.toString());

			List<TrainingProcessDto> listTrainingProcess = jdbcTemplate.query(queryBuilder.toString(),
					new RowMapper<TrainingProcessDto>() {
						@Override
						public TrainingProcessDto mapRow(ResultSet rs, int rowNum) throws SQLException {
							TrainingProcessDto trainingProcess = new TrainingProcessDto();
							trainingProcess.setProcessId(rs.getString("process_id"));
							trainingProcess.setProcessName(rs.getString("process_name"));
							trainingProcess.setVersion(rs.getInt("version"));
							trainingProcess.setContentUpdate(rs.getString("content_update"));
							trainingProcess.setUpdated(rs.getTimestamp("updated"));
							trainingProcess.setUpdatedBy(rs.getString("updated_by"));
							return trainingProcess;
						}
					}, trainingProcessFilterDto.getParams());
			response.setContent(listTrainingProcess);
			response.setNumber(page);
			response.setSize(size);
			// The total comes from a separate count query that has no paging, so it counts every
			// matching row, not just this page.
			int totalItem = jdbcTemplate.queryForObject(trainingProcessFilterDto.filterCountBuilder(), Integer.class, trainingProcessFilterDto.getParams());
			response.setNumberOfElements(totalItem);
			// Rounds up, so 25 items with size 10 give 2 + 1 = 3 pages; with size 0 there is one
			// page if any item exists, else zero.
			response.setTotalPages(size > 0 ? totalItem / size + ((totalItem % size == 0) ? 0 : 1) : (totalItem > 0 ? 1 : 0));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}

	@Override
	public Resource downloadFile(String path) throws IOException {
		return fileStorageService.downloadFile(path, "svi-training-process");
	}

	/**
	 * code selects which LogEnum entry sets the action, screen and text; a code matching no branch
	 * still sends an entry with only the account and IP set.
	 */
	private void createLog(String processId, int version, String info, String code, String createdBy, String clientIp) {
		CreateLogDto createLogDto = new CreateLogDto();
		createLogDto.setAccountId(createdBy);
		createLogDto.setIp(clientIp);
		if (LogEnum.CREATE_TRAINING_PROCESS.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.CREATE_TRAINING_PROCESS.getAction());
			createLogDto.setScreen(LogEnum.CREATE_TRAINING_PROCESS.getScreen());
			createLogDto
					.setInformation(LogEnum.CREATE_TRAINING_PROCESS.getText() + processId + "\r\n"
							+ TrainingProcessEnum.TRAINING_PROCESS_VERSION.getText() + version);
		} else if (LogEnum.UPDATE_TRAINING_PROCESS.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.UPDATE_TRAINING_PROCESS.getAction());
			createLogDto.setScreen(LogEnum.UPDATE_TRAINING_PROCESS.getScreen());
			String information = LogEnum.UPDATE_TRAINING_PROCESS.getText() + processId + "\r\n"
					+ TrainingProcessEnum.TRAINING_PROCESS_VERSION.getText() + version + "\r\nTrường: " + info;
			createLogDto.setInformation(information);
		} else if (LogEnum.DELETE_TRAINING_PROCESS.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.DELETE_TRAINING_PROCESS.getAction());
			createLogDto.setScreen(LogEnum.DELETE_TRAINING_PROCESS.getScreen());
			createLogDto
					.setInformation(LogEnum.DELETE_TRAINING_PROCESS.getText() + processId + "\r\n"
							+ TrainingProcessEnum.TRAINING_PROCESS_VERSION.getText() + version);
		} else if (LogEnum.MULTIPLE_DELETE_TRAINING_PROCESS.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.MULTIPLE_DELETE_TRAINING_PROCESS.getAction());
			createLogDto.setScreen(LogEnum.MULTIPLE_DELETE_TRAINING_PROCESS.getScreen());
			createLogDto.setInformation(LogEnum.MULTIPLE_DELETE_TRAINING_PROCESS.getText() + processId);
		} else if (LogEnum.UPGRADE_TRAINING_PROCESS.getCode().equals(code)) {
			createLogDto.setAction(LogEnum.UPGRADE_TRAINING_PROCESS.getAction());
			createLogDto.setScreen(LogEnum.UPGRADE_TRAINING_PROCESS.getScreen());
			createLogDto
					.setInformation(LogEnum.UPGRADE_TRAINING_PROCESS.getText() + processId + "\r\n"
							+ TrainingProcessEnum.TRAINING_PROCESS_VERSION.getText() + version);
		}

		// A missing actor is recorded as the UNKNOWN user text, so the log entry always carries an
		// account id.
		if (createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()) {
			createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
		}
		logClient.saveLog(createLogDto);
	}

	/**
	 * Builds a comma-separated list of changed field labels. Its one caller runs only when the
	 * names already match, so in practice only the content-update label can appear.
	 */
	private String compateInformation(TrainingProcessDto trainingProcessDto, TrainingProcess trainingProcessBefore) {
		String info = "";
		try {
			if (trainingProcessDto != null && trainingProcessBefore != null) {
				if (!trainingProcessDto.getProcessName().equals(trainingProcessBefore.getProcessName())) {
					info += TrainingProcessEnum.TRAINING_PROCESS_NAME.getText();
				}
				if (!trainingProcessDto.getContentUpdate().equals(trainingProcessBefore.getContentUpdate())) {
					if (info != "") {
						info += ", ";
					}
					info += TrainingProcessEnum.TRAINING_PROCESS_CONTENT_UPDATE.getText();
				}
			}
		} catch (Exception e) {
			// Any failure while comparing, such as a null content value, resets the result to
			// empty, so no update entry is logged.
			e.printStackTrace();
			info = "";
		}

		return info;
	}
}
