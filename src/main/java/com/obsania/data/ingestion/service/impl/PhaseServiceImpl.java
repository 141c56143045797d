/*
 * Manages phase records: creating, updating, deleting one or many, looking them up, listing them
 * and paging through filtered results. Writes go through the mapper and repository, stamp the
 * acting user and the current time, and then send an audit entry to the log client through
 * createLog. Filtering turns a URL-encoded JSON filter into SQL, adds ordering and paging, and
 * runs a page query and a count query with the same parameters. Links to courses are checked
 * directly against the Course_Phase table. validateDeleteMultiplePhase reports missing or linked
 * ids on its own, and deleteMultiplePhases does not repeat those checks.
 */
package com.obsania.data.ingestion.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.IdDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.PhaseEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.utils.Contants;
import com.obsania.common.utils.Utils;
import com.obsania.data.ingestion.dto.PhaseDto;
import com.obsania.data.ingestion.dto.PhaseFilterDto;
import com.obsania.data.ingestion.dto.PhaseListingNameDto;
import com.obsania.data.ingestion.mapper.PhaseMapper;
import com.obsania.data.ingestion.model.Phase;
import com.obsania.data.ingestion.repository.PhaseRepository;
import com.obsania.data.ingestion.service.PhaseService;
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
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

@Service
public class PhaseServiceImpl implements PhaseService {
    private static final Logger log = LoggerFactory.getLogger(PhaseServiceImpl.class);
    @Autowired
    PhaseMapper phaseMapper;

    @Autowired
    PhaseRepository phaseRepository;

    @Autowired
    LogClient logClient;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Runs the hand-written SQL for the duplicate-name check, filtered paging, the count query and
     * the Course_Phase link checks, alongside the repository used for entity reads and writes.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Sets created and updated to the same Date instance and both user fields to the token's user.
     * It logs and returns a DTO mapped from the entity that save returns, not from the input.
     */
    @Override
    public PhaseDto createPhase(PhaseDto phaseDto, HttpServletRequest request) {
        Phase phase = phaseMapper.phaseDtoToPhase(phaseDto);
        Date createDate = new Date();
        String createdBy = TokenAuthenticationService.parseToken(request);
        phase.setCreated(createDate);
        phase.setCreatedBy(createdBy);
        phase.setUpdatedBy(createdBy);
        phase.setUpdated(createDate);
        phase = phaseRepository.save(phase);
        // The code is passed as a literal and matched against LogEnum.CREATE_PHASE.getCode() in
        // createLog. If the two differ, no branch fills the entry and it is sent with only the ip
        // and the unknown-user account.
        createLog(phase.getPhaseId(), "CREATE_PHASE", null, createdBy, request.getHeader("ip"));
        phaseDto = phaseMapper.phaseToPhaseDto(phase);
        return phaseDto;
    }

    /**
     * Counts rows whose name equals the argument exactly, so any existing row, including the phase
     * itself during an edit, makes this return true.
     */
    @Override
    public boolean isDuplicatePhaseName(String phaseName) {
        int count = 0;
        String sql = "SELECT COUNT(phase_name) FROM Phase WHERE phase_name = ?";
        count = jdbcTemplate.queryForObject(sql, new Object[]{phaseName}, Integer.class);
        if (count > 0) {
            return true;
        }
        return false;

    }

    @Override
    public Phase findPhaseByPhaseId(String phaseId) {
        Phase phase = phaseRepository.findByPhaseId(phaseId);
        return phase;
    }

    /**
     * Only the name and note are copied from the DTO; created, createdBy and the id keep their
     * stored values.
     */
    @Override
    public PhaseDto updatePhase(PhaseDto phaseDto, HttpServletRequest request) {

        Phase phase = findPhaseByPhaseId(phaseDto.getPhaseId());

        String createdBy = TokenAuthenticationService.parseToken(request);

        // The diff must be taken before the setters below overwrite the stored values, otherwise
        // it would always find no change.
        String info = compareInformation(phaseDto, phase);

        phase.setPhaseName(phaseDto.getPhaseName());
        phase.setNote(phaseDto.getNote());
        phase.setUpdated(new Date());
        phase.setUpdatedBy(createdBy);
        Phase savedPhase = phaseRepository.save(phase);
        createLog(savedPhase.getPhaseId(), "UPDATE_PHASE", info, createdBy, request.getHeader("ip"));
        phaseDto = phaseMapper.phaseToPhaseDto(savedPhase);
        return phaseDto;
    }

    /**
     * Only the query built by the filter DTO uses bound parameters; the sort column and direction
     * go into the text after the checks below. The page count is derived from the total match
     * count. For example, 25 matches with size 10 give 2 full pages plus 1 for the remainder, so
     * 3.
     */
    @Override
    public PageDto<PhaseDto> filterPhases(String filter, int page, int size, String sortBy, String sortOrder) throws SviException, JsonParseException, JsonMappingException, IOException {
        PageDto<PhaseDto> response = new PageDto<>();
        try {
            // The filter arrives URL-encoded, so it is decoded before Jackson parses it. The SQL
            // from filterBuilder and the values from getParams belong together and are used as a
            // pair.
            String decodedFilter = URLDecoder.decode(filter, "UTF-8");
            PhaseFilterDto filterDto = objectMapper.readValue(decodedFilter, PhaseFilterDto.class);
            String query = filterDto.filterBuilder();
            // sort column and direction are put into the SQL text, so only plain identifiers and ASC/DESC are accepted
            if (sortBy == null || !sortBy.matches("[A-Za-z0-9_.]+")) {
                throw new IllegalArgumentException("Invalid sort column");
            }
            // An empty order is accepted and yields "ORDER BY col " with no direction, which
            // leaves the database default.
            if (sortOrder == null || !(sortOrder.isEmpty() || "ASC".equalsIgnoreCase(sortOrder) || "DESC".equalsIgnoreCase(sortOrder))) {
                throw new IllegalArgumentException("Invalid sort order");
            }
            StringBuilder queryBuilder = new StringBuilder(query);
            // With page 2 and size 10 this appends " OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY". A
            // negative page drops the offset, and a size of zero or less drops the fetch limit,
            // returning every matching row.
            queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder))
                    .append(page >= 0 ? String.format(" OFFSET %d ROWS", page*size) : " ")
                    .append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
            List<PhaseDto> phases = jdbcTemplate.query(queryBuilder.toString(), new RowMapper<PhaseDto>() {
                public PhaseDto mapRow(ResultSet rs, int rowNum) throws SQLException {
                    PhaseDto phaseDto = new PhaseDto();
                    phaseDto.setPhaseId(rs.getString("phase_id"));
                    phaseDto.setPhaseName(rs.getString("phase_name"));
                    phaseDto.setNote(rs.getString("note"));
                    phaseDto.setCreated(rs.getTimestamp("created"));
                    phaseDto.setCreatedBy(rs.getString("created_by"));
                    phaseDto.setUpdated(rs.getTimestamp("updated"));
                    phaseDto.setUpdatedBy(rs.getString("updated_by"));
                    return phaseDto;
                }
            }, filterDto.getParams());
            response.setContent(phases);
            response.setNumber(page);
            response.setSize(size);
            // The count query reuses the same parameters but has no paging, so numberOfElements
            // holds the total number of matches rather than the length of this page.
            int totalItem = jdbcTemplate.queryForObject(filterDto.filterCountBuilder(), Integer.class, filterDto.getParams());
            System.out.println("query " + filterDto.filterCountBuilder());
            response.setNumberOfElements(totalItem);
            // With no page size, all matches count as a single page, or zero pages when nothing
            // matches.
            response.setTotalPages(size > 0 ? totalItem / size + (totalItem % size == 0 ? 0 : 1) : (totalItem > 0 ? 1 : 0));
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return response;
    }

    /**
     * Takes the user from the Spring security context, while the other write methods parse the
     * request token. Returns Contants.OBJECT_IS_USING when any Course_Phase row references the
     * phase, and 1 after a delete.
     */
    @Override
    public Long deletePhaseByPhaseId(String phaseId, HttpServletRequest request) {
        String createdBy = SecurityContextHolder.getContext().getAuthentication().getName();
        Long number = 0L;
        try {
            Phase phase = phaseRepository.findByPhaseId(phaseId);
            // Any row from this join means at least one course still uses the phase, which blocks
            // the delete.
            String sql = "SELECT Phase.phase_id FROM Phase INNER JOIN Course_Phase ON  Phase.phase_id = Course_Phase.phase_id WHERE Course_Phase.phase_id = ?";
            List<String> phaseIds = jdbcTemplate.queryForList(sql, new Object[]{phase.getPhaseId()}, String.class);
            if (!phaseIds.isEmpty()) {
                number = Contants.OBJECT_IS_USING;
            } else {
                phaseRepository.delete(phase);
                number = 1L;
                createLog(phase.getPhaseId(), LogEnum.DELETE_PHASE.getCode(), null, createdBy, request.getHeader("ip"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return number;
    }

    /**
     * The code picks the branch that fills the action, the screen and the information text, with
     * the id appended. An update also adds a CRLF and the changed-field list. The entry is sent in
     * every case, with the unknown-user text as account when no user was set.
     */
    private void createLog(String phaseId, String code, String info, String userId, String clientIp) {

        CreateLogDto createLogDto = new CreateLogDto();
        createLogDto.setIp(clientIp);
        if (LogEnum.CREATE_PHASE.getCode().equals(code)) {
            createLogDto.setAccountId(userId);
            createLogDto.setAction(LogEnum.CREATE_PHASE.getAction());
            createLogDto.setScreen(LogEnum.CREATE_PHASE.getScreen());
            createLogDto.setInformation(LogEnum.CREATE_PHASE.getText() + phaseId);
        } else if (LogEnum.UPDATE_PHASE.getCode().equals(code)) {
            createLogDto.setAccountId(userId);
            createLogDto.setAction(LogEnum.UPDATE_PHASE.getAction());
            createLogDto.setScreen(LogEnum.UPDATE_PHASE.getScreen());
            createLogDto.setInformation(LogEnum.UPDATE_PHASE.getText() + phaseId + "\r\n" + "Trường: " + info);
        } else if (LogEnum.DELETE_PHASE.getCode().equals(code)) {
            createLogDto.setAccountId(userId);
            createLogDto.setAction(LogEnum.DELETE_PHASE.getAction());
            createLogDto.setScreen(LogEnum.DELETE_PHASE.getScreen());
            createLogDto.setInformation(LogEnum.DELETE_PHASE.getText() + phaseId);
        } else if (LogEnum.MULTIPLE_DELETE_PHASE.getCode().equals(code)) {
            createLogDto.setAccountId(userId);
            createLogDto.setAction(LogEnum.MULTIPLE_DELETE_PHASE.getAction());
            createLogDto.setScreen(LogEnum.MULTIPLE_DELETE_PHASE.getScreen());
            createLogDto.setInformation(LogEnum.MULTIPLE_DELETE_PHASE.getText() + phaseId);
        }
        // An empty user id, or a code that matched no branch, leads to the unknown-user account.
        if (createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()) {
            createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
        }
        logClient.saveLog(createLogDto);
    }

    /**
     * Builds a comma-separated list of labels for the changed fields. It returns an empty string
     * when nothing changed, and both labels joined by ", " when both changed. The name comparison
     * calls equals on the stored name, so it needs that name to be non-null, while Objects.equals
     * lets either note be null.
     */
    private String compareInformation(PhaseDto phaseDto, Phase phase) {
        String info = "";
        if (!phase.getPhaseName().equals(phaseDto.getPhaseName())) {
            info += "Tên giai đoạn";
        }
        if (!Objects.equals(phase.getNote(), phaseDto.getNote())) {
            if (info != "") {
                info += ", ";
            }
            info += "Ghi chú";
        }
        return info;
    }

    /**
     * Maps whatever findByPhaseId returns, including a missing result, without further checks.
     */
    @Override
    public PhaseDto findPhaseDtoByPhaseId(String phaseId) {
        Phase phase = findPhaseByPhaseId(phaseId);
        PhaseDto phaseDto = phaseMapper.phaseToPhaseDto(phase);
        return phaseDto;
    }

    /**
     * Loads every phase and returns only its id, taken from the mapped DTO, in repository order.
     */
    @Override
    public List<String> getAllPhaseForClient() {
        List<Phase> phases = phaseRepository.findAll();
        List<String> phaseIds = new ArrayList<>();
        for (Phase phase : phases) {
            PhaseDto phaseDto = phaseMapper.phaseToPhaseDto(phase);
            phaseIds.add(phaseDto.getPhaseId());
        }
        return phaseIds;
    }

    @Override
    public List<PhaseListingNameDto> getPhasesWithName() {
        List<Phase> phases = phaseRepository.findAll();
        List<PhaseListingNameDto> listPhases = new ArrayList<>();
        for (Phase phase : phases) {
            PhaseListingNameDto phaseDto = phaseMapper.phaseToPhaseListingNameDto(phase);
            listPhases.add(phaseDto);
        }
        return listPhases;
    }

    /**
     * Returns null for a null argument instead of an empty list. Otherwise the list holds at most
     * two strings, the missing-id result first and the in-use result second, and is empty when no
     * problem was found.
     */
    @Override
    public List<String> validateDeleteMultiplePhase(IdDto idDto) throws SviException {
        List<String> listErrorCodes = new ArrayList<>();
        if (Objects.isNull(idDto)) {
            return null;
        }
        List<String> listDeletePhaseIds = idDto.getIds();
        String phaseIdsNotExist = validateListPhaseIdIsExist(listDeletePhaseIds);
        if (phaseIdsNotExist != null && !phaseIdsNotExist.isEmpty()) {
            listErrorCodes.add(phaseIdsNotExist);
        }
        String phaseIdsIsUsing = validateListPhaseIdIsUsing(listDeletePhaseIds);
        if (phaseIdsIsUsing != null && !phaseIdsIsUsing.isEmpty()) {
            listErrorCodes.add(phaseIdsIsUsing);
        }
        return listErrorCodes;
    }

    /**
     * Checks each requested id against all stored ids. When the table is empty, every requested id
     * is reported as missing. Ids are gathered as "a, b, " and passed to
     * Utils.truncateCommaLastIndex together with "NE".
     */
    private String validateListPhaseIdIsExist(List<String> listDeletePhaseIds) {
        String phaseIdsNotExist = "";
        List<String> listAllPhaseIds = findAllPhaseIds();
        if (listAllPhaseIds != null && !listAllPhaseIds.isEmpty()) {
            for (String deletePhaseId : listDeletePhaseIds) {
                if (!listAllPhaseIds.contains(deletePhaseId)) {
                    phaseIdsNotExist += deletePhaseId + ", ";
                }
            }
        } else {
            for (String deletePhaseId : listDeletePhaseIds) {
                phaseIdsNotExist += deletePhaseId + ", ";
            }
        }
        return Utils.truncateCommaLastIndex(phaseIdsNotExist, "NE");
    }

    /**
     * Loads every entity just to collect its ids, and returns an empty list rather than null when
     * there are none.
     */
    private List<String> findAllPhaseIds() {
        List<Phase> listAllPhases = phaseRepository.findAll();
        List<String> listAllPhaseIds = new ArrayList<>();
        if (listAllPhases != null && !listAllPhases.isEmpty()) {
            for (Phase phase : listAllPhases) {
                listAllPhaseIds.add(phase.getPhaseId());
            }
        }
        return listAllPhaseIds;
    }

    /**
     * Fetches the distinct phase ids referenced by Course_Phase that still join to a Phase row. It
     * then gathers the requested ids found in that set and passes them, with the in-use code, to
     * Utils.truncateCommaLastIndex.
     */
    private String validateListPhaseIdIsUsing(List<String> listDeletePhaseIds) {
        String phaseIdsIsUsing = "";
        List<String> listPhaseIdsInCoursePhase = null;
        try {
            String sql = "SELECT DISTINCT CP.phase_id FROM Course_Phase CP INNER JOIN Phase P ON CP.phase_id = P.phase_id";
            listPhaseIdsInCoursePhase = jdbcTemplate.queryForList(sql, String.class);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (listPhaseIdsInCoursePhase != null && !listPhaseIdsInCoursePhase.isEmpty()) {
            for (String deletePhaseId : listDeletePhaseIds) {
                if (listPhaseIdsInCoursePhase.contains(deletePhaseId)) {
                    phaseIdsIsUsing += deletePhaseId + ", ";
                }
            }
        }
        return Utils.truncateCommaLastIndex(phaseIdsIsUsing, PhaseEnum.PHASE_IS_USING.getCode());
    }

    /**
     * All per-id deletes run in one transaction. The result is the sum of the counts returned by
     * deleteByPhaseId, so an id that matches no row adds 0. One audit entry is written for the
     * whole batch.
     */
    @Override
    @Transactional
    public Long deleteMultiplePhases(IdDto idDto, HttpServletRequest request) throws SviException {
        Long number = 0L;
        String phaseIds = "";
        if (Objects.isNull(idDto)) {
            return number;
        }

        try {
            List<String> listDeletePhaseIds = idDto.getIds();
            for (String phaseId : listDeletePhaseIds) {
                number += phaseRepository.deleteByPhaseId(phaseId);
                // Ids are collected even when their delete removed nothing, so the log lists every
                // requested id.
                phaseIds += phaseId + ", ";
            }

            if (!phaseIds.isEmpty()) {
                // Cuts at the last comma, so "a, b, " becomes "a, b". An empty id list skips this
                // step and writes no log.
                phaseIds = phaseIds.substring(0, phaseIds.lastIndexOf(","));
                String createdBy = TokenAuthenticationService.parseToken(request);
                createLog(phaseIds, LogEnum.MULTIPLE_DELETE_PHASE.getCode(), null, createdBy, request.getHeader("ip"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return number;
    }
}
