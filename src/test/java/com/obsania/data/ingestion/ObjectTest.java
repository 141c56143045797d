/*
 * Drives the object endpoints through MockMvc on top of ServiceTest, which empties the tables
 * before each test. The object helper seeds rows straight through JDBC. Requests are sent through
 * as with a chosen role set. The tests check the status or data code in each JSON answer, the
 * training-flag listings, the name filter, and that deletion is refused while another table or a
 * linked object still refers to the row.
 */
package com.obsania.data.ingestion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.obsania.log.management.server.LogServer;

import org.junit.jupiter.api.Test;

class ObjectTest extends ServiceTest {
	private static final String URL = API + "/object";

	/**
	 * Inserts one Object row without going through the API. The name is always "Object " plus the
	 * id, which the name filter below matches on, and linked may be null.
	 */
	private void object(String id, boolean training, String linked) {
		jdbc.update("INSERT INTO Object (object_id, object_name, note, is_object_training, linked_object, updated) VALUES (?, ?, 'n', ?, ?, now())",
				id, "Object " + id, training, linked);
	}

	@Test
	void createsUpdatesAndReads() throws Exception {
		as(postJson(URL, "{'objectId':'O1','objectName':'Pilot','note':'n','objectTraining':true}"), 8).andExpect(jsonPath("$.status").value(200));
		// A second create with the same id must be refused with a code rather than overwrite the
		// first row.
		as(postJson(URL, "{'objectId':'O1','objectName':'Other'}"), 8).andExpect(jsonPath("$.data").value("OBJECT_ID_EXISTED"));
		as(json(put(URL), "{'objectId':'O1','objectName':'Driver','note':'n','objectTraining':true}"), 8).andExpect(jsonPath("$.status").value(200));
		as(json(put(URL), "{'objectId':'O9','objectName':'x'}"), 8).andExpect(jsonPath("$.data").value("NE"));
		as(get(URL + "/O1"), 7).andExpect(jsonPath("$.data.objectName").value("Driver"));
		// The client path is called without any token, and its body is the object itself rather
		// than a status/data envelope, hence the root-level path.
		mvc.perform(get(URL + "/client/O1")).andExpect(jsonPath("$.objectTraining").value(true));
		// Six calls are made, but only two log entries are expected, and the later one names O1.
		assertThat(LogServer.LOGS).hasSize(2).last().asString().contains("O1");
	}

	@Test
	void listsAllAndByCourseType() throws Exception {
		object("O1", true, null);
		object("O2", false, null);
		// Both listings return every object in id order, since contains checks order.
		as(get(URL), 7).andExpect(jsonPath("$.data[*].objectId", contains("O1", "O2")));
		mvc.perform(get(URL + "/client/get-all")).andExpect(jsonPath("$", contains("O1", "O2")));
		// The course-type listing keeps only rows whose training flag is true, and the
		// no-course-type listing keeps only the false ones.
		as(get(URL + "/course-type/get-all"), 7).andExpect(jsonPath("$.data[*].objectId", contains("O1")));
		as(get(URL + "/no-course-type/get-all"), 7).andExpect(jsonPath("$.data[*].objectId", contains("O2")));
		// The same listing asked with role 5 alone is refused, while role 7 was accepted just
		// above.
		as(get(URL + "/course-type/get-all"), 5).andExpect(jsonPath("$.data").value("INVALID_PERMISSION"));
	}

	@Test
	void deletesOnlyWhatNothingUses() throws Exception {
		// Each statement makes a different table refer to one of U1 to U6, so each delete below is
		// tested against exactly one referencing table.
		String[] uses = { "INSERT INTO Stage (stage_id, gender, status, object_id) VALUES ('S', true, true, 'U1')",
				"INSERT INTO Document (document_id, version, document_name, object_id, group_id, assignment_id, path) VALUES ('D', 1, 'd', 'U2', 'g', 'a', 'p')",
				"INSERT INTO RatingItem (rating_item_id, rating_item_name, object_id) VALUES ('R', 'r', 'U3')",
				"INSERT INTO Course (object_id) VALUES ('U4')", "INSERT INTO TrainingCode (object_id) VALUES ('U5')",
				"INSERT INTO Course_Phase (object_id) VALUES ('U6')" };
		// Object U(i+1) is inserted just before uses[i], the row that refers to it.
		for (int i = 0; i < uses.length; i++) {
			object("U" + (i + 1), false, null);
			jdbc.update(uses[i]);
		}
		// U7 links to O1, so O1 is in use only through linked_object.
		object("U7", false, "O1");
		object("O1", false, null);
		object("O2", false, null);
		// Every referenced object, including O1, which only U7's link holds, must be refused with
		// IU.
		for (String id : new String[] { "U1", "U2", "U3", "U4", "U5", "U6", "O1" }) {
			as(delete(URL + "/" + id), 8).andExpect(jsonPath("$.data").value("IU"));
		}
		// Deleting an unused object answers with the row count 1. Asking again then finds nothing
		// and answers NE.
		as(delete(URL + "/O2"), 8).andExpect(jsonPath("$.data").value(1));
		as(delete(URL + "/O2"), 8).andExpect(jsonPath("$.data").value("NE"));
		// The batch answers with one string per problem code: unknown O9 under NE, then O1, still
		// linked, under IU.
		as(postJson(URL + "/multiple-delete", "{'ids':['U7','O1','O9']}"), 8).andExpect(jsonPath("$.data", contains("NE: O9", "IU: O1")));
		as(postJson(URL + "/multiple-delete", "{'ids':['U7']}"), 8).andExpect(jsonPath("$.status").value(200));
		// Nine objects were seeded and seven remain, so besides O2 exactly one more row was
		// removed by the two batch calls.
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM Object", Integer.class)).isEqualTo(7);
	}

	@Test
	void filtersByNameAndCourseType() throws Exception {
		object("O1", true, null);
		object("O2", false, null);
		object("O3", true, null);
		// The filter value 'object' matches names such as "Object O1", so the match ignores case.
		// Adding objectTraining true leaves O1 and O3.
		as(get(URL + "/all_objects?" + filter("{'objectName':'object','objectTraining':true}") + "&sortBy=object_id&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.numberOfElements").value(2)).andExpect(jsonPath("$.data.content[*].objectId", contains("O1", "O3")));
		// A size of 0 returns every match on one page instead of an empty page.
		as(get(URL + "/all_objects?" + filter("{'objectName':'object'}") + "&size=0&sortBy=object_id&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.totalPages").value(1)).andExpect(jsonPath("$.data.content[*].objectId", contains("O1", "O2", "O3")));
	}
}
