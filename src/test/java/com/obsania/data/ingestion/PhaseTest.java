/*
 * Drives the phase endpoints through MockMvc on top of ServiceTest. Rows are seeded by the phase
 * helper, and requests go through as with role sets. The tests cover uniqueness of both id and
 * name, deletion refused while Course_Phase refers to a phase, and paging of the case-insensitive
 * name filter.
 */
package com.obsania.data.ingestion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.core.JsonParseException;
import com.obsania.log.management.server.LogServer;

import org.junit.jupiter.api.Test;

class PhaseTest extends ServiceTest {
	private static final String URL = API + "/phase";

	/**
	 * Inserts one Phase row directly, so the listing and delete tests start from known ids and
	 * names.
	 */
	private void phase(String id, String name) {
		jdbc.update("INSERT INTO Phase (phase_id, phase_name, updated) VALUES (?, ?, now())", id, name);
	}

	@Test
	void createsUpdatesAndReads() throws Exception {
		as(postJson(URL, "{'phaseId':'P1','phaseName':'Basic','note':'n'}"), 8).andExpect(jsonPath("$.data.phaseName").value("Basic"));
		as(postJson(URL, "{'phaseId':'P1','phaseName':'Other'}"), 8).andExpect(jsonPath("$.data").value("EXIST_PHASE"));
		// A new id that reuses an existing name is refused too, so names are kept unique as well
		// as ids.
		as(postJson(URL, "{'phaseId':'P2','phaseName':'Basic'}"), 8).andExpect(jsonPath("$.data").value("EXIST_PHASE_NAME"));
		as(json(put(URL), "{'phaseId':'P1','phaseName':'Advanced','note':'n'}"), 8).andExpect(jsonPath("$.data").value("UPDATE_SUCCESS_PHASE"));
		as(json(put(URL), "{'phaseId':'P9','phaseName':'x'}"), 8).andExpect(jsonPath("$.data").value("NE"));
		as(get(URL + "/P1"), 7).andExpect(jsonPath("$.data.phaseName").value("Advanced"));
		// The client path needs no token and returns the phase unwrapped.
		mvc.perform(get(URL + "/client/P1")).andExpect(jsonPath("$.phaseName").value("Advanced"));
		as(get(URL + "/P9"), 7).andExpect(jsonPath("$.data").value("NE"));
		// Two log entries are expected across all calls of this test.
		assertThat(LogServer.LOGS).hasSize(2);
	}

	@Test
	void listsNamesAndIds() throws Exception {
		phase("P1", "Basic");
		mvc.perform(get(URL + "/client/get-all")).andExpect(jsonPath("$", contains("P1")));
		as(get(URL + "/listing-name"), 7).andExpect(jsonPath("$.data[0].phaseName").value("Basic"));
		// The no-author listing is accepted with role 5 alone.
		as(get(URL + "/listing-name/no-author"), 5).andExpect(jsonPath("$.data[0].phaseId").value("P1"));
	}

	@Test
	void deletesOnlyWhatNoCourseUses() throws Exception {
		phase("P1", "a");
		phase("P2", "b");
		phase("P3", "c");
		// P2 is the only phase that a Course_Phase row refers to.
		jdbc.update("INSERT INTO Course_Phase (phase_id) VALUES ('P2')");
		as(delete(URL + "/P1"), 8).andExpect(jsonPath("$.data").value(1));
		as(delete(URL + "/P2"), 8).andExpect(jsonPath("$.data").value("IU"));
		as(delete(URL + "/P1"), 8).andExpect(jsonPath("$.data").value("NE"));
		// The batch answers NE for the unknown P9 first and then IU for P2, which is in use.
		as(postJson(URL + "/multiple-delete", "{'ids':['P2','P3','P9']}"), 8).andExpect(jsonPath("$.data", contains("NE: P9", "IU: P2")));
		as(postJson(URL + "/multiple-delete", "{'ids':['P3']}"), 8).andExpect(jsonPath("$.status").value(200));
		// Only P2 remains: P1 went by a single delete, P3 by the batch, and P2 was kept because it
		// is in use.
		assertThat(jdbc.queryForList("SELECT phase_id FROM Phase", String.class)).containsExactly("P2");
	}

	@Test
	void filtersAndPages() throws Exception {
		phase("P1", "Basic one");
		phase("P2", "basic two");
		phase("P3", "Other");
		// 'basic' matches both "Basic one" and "basic two". numberOfElements is 2 while one row is
		// shown, so it holds the total match count. totalPages is 2 because each page holds one
		// row. DESC puts P2 first.
		as(get(URL + "?" + filter("{'phaseName':'basic'}") + "&size=1&sortBy=phase_id&sortOrder=DESC"), 7)
				.andExpect(jsonPath("$.data.numberOfElements").value(2)).andExpect(jsonPath("$.data.totalPages").value(2))
				.andExpect(jsonPath("$.data.content[*].phaseId", contains("P2")));
		// A size of 0 puts both matches on a single page.
		as(get(URL + "?" + filter("{'phaseName':'basic'}") + "&size=0&sortBy=phase_id&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.totalPages").value(1)).andExpect(jsonPath("$.data.content[*].phaseId", contains("P1", "P2")));
		// "%7Bbasic" decodes to an unclosed "{basic", and the parser's JsonParseException escapes
		// from perform instead of coming back as an error body.
		assertThatThrownBy(() -> as(get(URL + "?filter=%7Bbasic"), 7)).isInstanceOf(JsonParseException.class);
	}
}
