/*
 * Drives the rating item endpoints through MockMvc on top of ServiceTest, and also reads two
 * repositories directly. Before each test, a group and two objects exist, with O1 linked to O2.
 * The item helper adds items of type HMCV or HMTD. The tests cover validation answers, the client
 * listings split by type and status, deletion refused while a rating refers to the item, and
 * filtering on the joined object name.
 */
package com.obsania.data.ingestion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.obsania.data.ingestion.repository.RatingItemRepository;
import com.obsania.data.ingestion.repository.RatingTypeRepository;
import com.obsania.log.management.server.LogServer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class RatingItemTest extends ServiceTest {
	private static final String URL = API + "/rating-item";

	@Autowired
	private RatingItemRepository ratingItemRepository;

	@Autowired
	private RatingTypeRepository ratingTypeRepository;

	/**
	 * Runs after ServiceTest's truncate, because Jupiter runs superclass before-each methods
	 * first. This leaves group G1 and objects O1 and O2 in place, with O1 linking to O2.
	 */
	@BeforeEach
	void groupAndObjects() {
		jdbc.update("INSERT INTO RatingGroup (rating_group_id, rating_group_name) VALUES ('G1', 'Skills')");
		jdbc.update("INSERT INTO Object (object_id, object_name, linked_object) VALUES ('O1', 'Pilot', 'O2'), ('O2', 'Crew', null)");
	}

	/**
	 * Every item lands in group G1. The type and the object vary, and status marks the item as
	 * active or not.
	 */
	private void item(String id, String type, String object, boolean status) {
		jdbc.update("INSERT INTO RatingItem (rating_item_id, rating_item_name, rating_group_id, rating_type_id, object_id, status, updated)"
				+ " VALUES (?, ?, 'G1', ?, ?, ?, now())", id, "Item " + id, type, object, status);
	}

	@Test
	void createsUpdatesAndReads() throws Exception {
		// This base body is reused below, with replace swapping single values.
		String item = "{'ratingItemId':'R1','ratingItemName':'Landing','status':true,'objectId':'O1','ratingGroupId':'G1','ratingTypeId':'HMCV'}";
		as(postJson(URL, item), 8).andExpect(jsonPath("$.status").value(200));
		// Posting the same item with the unknown group G9 answers with four booleans instead of a
		// status code.
		as(postJson(URL, item.replace("G1", "G9")), 8).andExpect(jsonPath("$.data", contains(true, true, false, false)));
		as(json(put(URL), item.replace("Landing", "Takeoff")), 8).andExpect(jsonPath("$.data").value("UPDATE_SUCCESS_RATING_ITEM"));
		// Updating the unknown R9 with the unknown O9 also answers with four booleans, in a
		// different pattern.
		as(json(put(URL), item.replace("R1", "R9").replace("O1", "O9")), 8).andExpect(jsonPath("$.data", contains(true, false, false, true)));
		as(get(URL + "/R1"), 7).andExpect(jsonPath("$.data.ratingItemName").value("Takeoff"))
				.andExpect(jsonPath("$.data.ratingTypeId").value("HMCV"));
		as(get(URL + "/R9"), 7).andExpect(jsonPath("$.data").value("NE"));
		// Two log entries are expected across all calls of this test.
		assertThat(LogServer.LOGS).hasSize(2);
	}

	@Test
	void servesClientsActiveItemsByType() throws Exception {
		item("R1", "HMCV", "O1", true);
		item("R2", "HMCV", "O1", false);
		item("R3", "HMTD", "O1", true);
		item("R4", "HMTD", "O2", true);
		// For O1, active-work returns only R1. R2 is inactive and R3 is HMTD, so both are left
		// out, and the group name comes back joined.
		mvc.perform(get(URL + "/client/object/active-work/O1")).andExpect(jsonPath("$[*].ratingItemId", contains("R1")))
				.andExpect(jsonPath("$[0].ratingGroupName").value("Skills"));
		// For O1, active-attitude returns R4, which belongs to O2, the object O1 links to. R3,
		// which belongs to O1 itself, is not returned.
		mvc.perform(get(URL + "/client/object/active-attitude/O1")).andExpect(jsonPath("$[*].ratingItemId", contains("R4")));
		// get-info returns R2 even though it is inactive.
		mvc.perform(get(URL + "/client/get-info/R2")).andExpect(jsonPath("$.objectId").value("O1"));
		mvc.perform(get(URL + "/client/get-info-attitude/R4")).andExpect(jsonPath("$.ratingItemName").value("Item R4"));
		mvc.perform(get(URL + "/client/group-name/R1")).andExpect(jsonPath("$.ratingGroupName").value("Skills"));
		// No test inserts rating types, and RatingType is not among the truncated tables, so both
		// types exist outside the per-test reset.
		as(get(API + "/rating-type/get-all"), 5).andExpect(jsonPath("$.data[*].ratingTypeId", containsInAnyOrder("HMCV", "HMTD")));
		assertThat(ratingTypeRepository.findByRatingTypeId("HMCV").toString()).contains("HMCV");
		assertThat(ratingItemRepository.findByRatingItemId("R1").toString()).contains("R1");
	}

	@Test
	void deletesOnlyUnratedItems() throws Exception {
		item("R1", "HMCV", "O1", true);
		item("R2", "HMCV", "O1", true);
		item("R3", "HMTD", "O1", true);
		item("R4", "HMTD", "O1", true);
		// R2 is referenced by a ProfessionRating and R3 by an AttitudeRating, so both are in use.
		jdbc.update("INSERT INTO ProfessionRating (rating_item_id) VALUES ('R2')");
		jdbc.update("INSERT INTO AttitudeRating (rating_item_id) VALUES ('R3')");
		as(delete(URL + "/R1"), 8).andExpect(jsonPath("$.data").value(1));
		as(delete(URL + "/R2"), 8).andExpect(jsonPath("$.data").value("IU"));
		as(delete(URL + "/R3"), 8).andExpect(jsonPath("$.data").value("IU"));
		as(delete(URL + "/R1"), 8).andExpect(jsonPath("$.data").value("NE"));
		// All in-use ids share one IU entry, joined with ", ".
		as(postJson(URL + "/multiple-delete", "{'ids':['R2','R3','R4','R9']}"), 8).andExpect(jsonPath("$.data", contains("NE: R9", "IU: R2, R3")));
		as(postJson(URL + "/multiple-delete", "{'ids':['R4']}"), 8).andExpect(jsonPath("$.status").value(200));
		// R1 was removed by a single delete and R4 by the second batch, so only the two in-use
		// items remain.
		assertThat(jdbc.queryForList("SELECT rating_item_id FROM RatingItem ORDER BY 1", String.class)).containsExactly("R2", "R3");
	}

	@Test
	void filtersByJoinedNamesAndStatus() throws Exception {
		item("R1", "HMCV", "O1", true);
		item("R2", "HMTD", "O1", true);
		item("R3", "HMCV", "O2", true);
		item("R4", "HMCV", "O1", false);
		// 'pilot' matches O1's name "Pilot" through a join, ignoring case. R3 belongs to O2 and R4
		// is inactive, so both drop out. sortBy is given the table-qualified column.
		as(get(URL + "?" + filter("{'objectName':'pilot','status':true}") + "&sortBy=RatingItem.rating_item_id&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.numberOfElements").value(2)).andExpect(jsonPath("$.data.content[*].ratingItemId", contains("R1", "R2")));
	}
}
