/*
 * Drives the stage endpoints through MockMvc on top of ServiceTest. Each test starts with object
 * O1 and department D1, and the stage helper seeds stages for O1 with a chosen status and
 * department. The tests cover reference checks on create, the active and per-department listings,
 * deletion refused while TrainingCode_Stage or StageRating refers to a stage, and filtering on the
 * joined object name.
 */
package com.obsania.data.ingestion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.obsania.log.management.server.LogServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StageTest extends ServiceTest {
	private static final String URL = API + "/stage";

	/**
	 * Runs after the superclass truncate, so these two rows exist in every test.
	 */
	@BeforeEach
	void objectAndDepartment() {
		jdbc.update("INSERT INTO Object (object_id, object_name) VALUES ('O1', 'Pilot')");
		jdbc.update("INSERT INTO Department (department_id, department_name) VALUES ('D1', 'Training')");
	}

	/**
	 * Every seeded stage gets rank 1, gender true and object O1. Only the id, name, status and
	 * department vary.
	 */
	private void stage(String id, String name, boolean status, String department) {
		jdbc.update("INSERT INTO Stage (stage_id, stage_name, rank, gender, status, object_id, department_id, updated) VALUES (?, ?, 1, true, ?, 'O1', ?, now())",
				id, name, status, department);
	}

	@Test
	void createsUpdatesAndReads() throws Exception {
		String stage = "{'stageId':'S1','stageName':'First','rank':2,'gender':true,'note':'n','objectId':'O1','departmentId':'D1'}";
		as(postJson(URL, stage), 8).andExpect(jsonPath("$.status").value(200));
		as(postJson(URL, stage), 8).andExpect(jsonPath("$.data").value("STAGE_ID_EXISTED"));
		// An unknown object and an unknown department each give one NE, so the answer is a
		// two-element list.
		as(postJson(URL, "{'stageId':'S2','objectId':'O9','departmentId':'D9'}"), 8).andExpect(jsonPath("$.data", contains("NE", "NE")));
		// The replace slips 'status':true in just before 'gender', so the update also sets the
		// status that the client read below checks.
		as(json(put(URL), stage.replace("First", "Second").replace("'gender'", "'status':true,'gender'")), 8).andExpect(jsonPath("$.status").value(200));
		as(json(put(URL), "{'stageId':'S9'}"), 8).andExpect(jsonPath("$.data").value("NE"));
		// objectName is not part of the stage body; it comes from a join to Object.
		as(get(URL + "/S1"), 7).andExpect(jsonPath("$.data.stageName").value("Second")).andExpect(jsonPath("$.data.objectName").value("Pilot"));
		mvc.perform(get(URL + "/client/S1")).andExpect(jsonPath("$.status").value(true));
		assertThat(LogServer.LOGS).hasSize(2).last().asString().contains("S1");
	}

	@Test
	void listsAllActiveAndByDepartment() throws Exception {
		stage("S1", "a", true, "D1");
		// D2 has no Department row, yet the by-department listing below still finds S2 by the
		// stage's own department_id.
		stage("S2", "b", false, "D2");
		jdbc.update("INSERT INTO Level (level_id, level_name) VALUES (1, 'Junior'), (2, 'Senior')");
		// The order of the full listing is not fixed, so only membership is checked.
		as(get(URL), 7).andExpect(jsonPath("$.data[*].stageId", containsInAnyOrder("S1", "S2")));
		as(get(URL + "/stage-active"), 7).andExpect(jsonPath("$.data[*].stageId", contains("S1")));
		// The client listing needs no token and returns an unwrapped array.
		mvc.perform(get(URL + "/client/stage-active")).andExpect(jsonPath("$[*].stageId", contains("S1")));
		mvc.perform(get(URL + "/department/D2")).andExpect(jsonPath("$[*].stageId", contains("S2")));
		as(get(URL + "/levels"), 7).andExpect(jsonPath("$.data[*].levelName", containsInAnyOrder("Junior", "Senior")));
	}

	@Test
	void deletesOnlyWhatNothingUses() throws Exception {
		stage("S1", "a", true, "D1");
		stage("S2", "b", true, "D1");
		stage("S3", "c", true, "D1");
		stage("S4", "d", true, "D1");
		// S2 is held by TrainingCode_Stage and S3 by StageRating.
		jdbc.update("INSERT INTO TrainingCode_Stage (stage_id) VALUES ('S2')");
		jdbc.update("INSERT INTO StageRating (stage_id) VALUES ('S3')");
		as(delete(URL + "/S1"), 8).andExpect(jsonPath("$.data").value(1));
		as(delete(URL + "/S2"), 8).andExpect(jsonPath("$.data").value("IU"));
		as(delete(URL + "/S3"), 8).andExpect(jsonPath("$.data").value("IU"));
		as(delete(URL + "/S1"), 8).andExpect(jsonPath("$.data").value("NE"));
		// The batch lists the unknown S9 under NE and joins both in-use ids under one IU entry.
		as(postJson(URL + "/multiple-delete", "{'ids':['S2','S3','S4','S9']}"), 8).andExpect(jsonPath("$.data", contains("NE: S9", "IU: S2, S3")));
		as(postJson(URL + "/multiple-delete", "{'ids':['S4']}"), 8).andExpect(jsonPath("$.status").value(200));
		// Only the two in-use stages remain.
		assertThat(jdbc.queryForList("SELECT stage_id FROM Stage ORDER BY 1", String.class)).containsExactly("S2", "S3");
	}

	@Test
	void filtersByObjectNameAndStatus() throws Exception {
		stage("S1", "a", true, "D1");
		stage("S2", "b", false, "D1");
		stage("S3", "c", true, "D1");
		// 'pil' matches "Pilot" regardless of case. S2 is inactive, so S1 and S3 are left.
		as(get(URL + "/all_stages?" + filter("{'objectName':'pil','status':true}") + "&sortBy=Stage.stage_id&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.numberOfElements").value(2)).andExpect(jsonPath("$.data.content[*].stageId", contains("S1", "S3")));
	}
}
