/*
 * Drives the rating group endpoints through MockMvc on top of ServiceTest, and also calls the
 * repository directly. The group helper seeds rows, and requests go through as with role sets. The
 * tests cover duplicate and unknown ids, deletion refused while a RatingItem refers to the group,
 * the text of the batch-delete log entry, zero-based paging, and a bad sort order.
 */
package com.obsania.data.ingestion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.obsania.data.ingestion.repository.RatingGroupRepository;
import com.obsania.log.management.server.LogServer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class RatingGroupTest extends ServiceTest {
	private static final String URL = API + "/rating-group";

	/**
	 * Injected so a test can check a lookup directly, without going through the endpoints.
	 */
	@Autowired
	private RatingGroupRepository ratingGroupRepository;

	/**
	 * Inserts one RatingGroup row directly, so the tests start from known ids and names.
	 */
	private void group(String id, String name) {
		jdbc.update("INSERT INTO RatingGroup (rating_group_id, rating_group_name, updated) VALUES (?, ?, now())", id, name);
	}

	@Test
	void createsUpdatesAndReads() throws Exception {
		as(postJson(URL, "{'ratingGroupId':'G1','ratingGroupName':'Skills','note':'n'}"), 8).andExpect(jsonPath("$.status").value(200));
		as(postJson(URL, "{'ratingGroupId':'G1','ratingGroupName':'x'}"), 8).andExpect(jsonPath("$.data").value("EXIST_RATING_GROUP"));
		as(json(put(URL), "{'ratingGroupId':'G1','ratingGroupName':'Habits','note':'n'}"), 8).andExpect(jsonPath("$.data").value("UPDATE_SUCCESS_RATING_GROUP"));
		as(json(put(URL), "{'ratingGroupId':'G9','ratingGroupName':'x'}"), 8).andExpect(jsonPath("$.data").value("NE"));
		as(get(URL + "/G1"), 7).andExpect(jsonPath("$.data.ratingGroupName").value("Habits"));
		// The get-all listing is accepted with role 5 alone.
		as(get(URL + "/get-all"), 5).andExpect(jsonPath("$.data[*].ratingGroupId", contains("G1")));
		// Two log entries are expected across all calls of this test.
		assertThat(LogServer.LOGS).hasSize(2);
	}

	@Test
	void deletesOnlyGroupsWithoutItems() throws Exception {
		group("G1", "a");
		group("G2", "b");
		group("G3", "c");
		// A RatingItem refers to G2, which makes G2 in use.
		jdbc.update("INSERT INTO RatingItem (rating_item_id, rating_item_name, rating_group_id) VALUES ('R1', 'r', 'G2')");
		assertThat(ratingGroupRepository.findRatingGroupByRatingGroupId("G2").toString()).contains("G2");
		// A successful delete here answers with a message code, not with a row count.
		as(delete(URL + "/G1"), 8).andExpect(jsonPath("$.data").value("DELETE_SUCCESS_RATING_GROUP"));
		as(delete(URL + "/G2"), 8).andExpect(jsonPath("$.data").value("IU"));
		as(delete(URL + "/G1"), 8).andExpect(jsonPath("$.data").value("NE"));
		// The answer lists unknown ids under NE before in-use ids under IU.
		as(postJson(URL + "/multiple-delete", "{'ids':['G2','G3','G9']}"), 8).andExpect(jsonPath("$.data", contains("NE: G9", "IU: G2")));
		as(postJson(URL + "/multiple-delete", "{'ids':['G3']}"), 8).andExpect(jsonPath("$.status").value(200));
		// The last log entry comes from the successful batch, carries the action text shown, and
		// names G3.
		assertThat(LogServer.LOGS).last().asString().contains("\"action\":\"Xóa nhiều\"", "Xóa các nhóm đánh giá: G3");
		assertThat(jdbc.queryForList("SELECT rating_group_id FROM RatingGroup", String.class)).containsExactly("G2");
	}

	@Test
	void filtersAndPages() throws Exception {
		group("G1", "Skills one");
		group("G2", "skills two");
		group("G3", "Other");
		// Pages are zero-based: page=1 with size 1 is the second of the two matches in ascending
		// order, which is G2. 'SKILL' matches "Skills" and "skills" regardless of case.
		as(get(URL + "?" + filter("{'ratingGroupName':'SKILL'}") + "&page=1&size=1&sortBy=rating_group_id&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.numberOfElements").value(2)).andExpect(jsonPath("$.data.content[*].ratingGroupId", contains("G2")));
		as(get(URL + "?" + filter("{'ratingGroupName':'SKILL'}") + "&size=0&sortBy=rating_group_id&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.totalPages").value(1)).andExpect(jsonPath("$.data.content[*].ratingGroupId", contains("G1", "G2")));
		// An unrecognised sortOrder such as UP makes the request throw with an
		// IllegalArgumentException as its cause.
		assertThatThrownBy(() -> as(get(URL + "?" + filter("{}") + "&sortOrder=UP"), 7)).hasCauseInstanceOf(IllegalArgumentException.class);
	}
}
