/*
 * Drives the versioned process endpoints through MockMvc on top of ServiceTest. A process is keyed
 * by id and version, written as "id,version" in paths, and an uploaded PDF is stored and served
 * under the name id_version.pdf. The upgrade endpoint either changes a version in place or adds
 * the next version. Deletes remove a stored file only once no version still points at it.
 */
package com.obsania.data.ingestion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.endsWith;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.obsania.log.management.server.LogServer;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

class TrainingProcessTest extends ServiceTest {
	private static final String URL = API + "/training-process";

	/**
	 * Builds a multipart request for process P1 with the given name and version. A PDF is attached
	 * only when content is non-null, and contentUpdate then reads "no file", so a row shows which
	 * request last wrote it.
	 */
	private static MockMultipartHttpServletRequestBuilder process(String url, String name, String content, int version) {
		MockMultipartHttpServletRequestBuilder request = multipart(url);
		if (content != null) {
			request.file(new MockMultipartFile("fileProcess", "steps.pdf", "application/pdf", content.getBytes()));
		}
		// The cast is needed because param returns the plain request builder type.
		return (MockMultipartHttpServletRequestBuilder) request.param("processId", "P1").param("processName", name)
				.param("contentUpdate", content == null ? "no file" : "c").param("version", String.valueOf(version));
	}

	@Test
	void createsReadsAndViews() throws Exception {
		as(process(URL, "Take-off", "pdf one", 1), 8).andExpect(jsonPath("$.data.version").value(1));
		as(process(URL, "Take-off", "pdf two", 1), 8).andExpect(jsonPath("$.data").value("TRAINING_PROCESS_ID_EXISTED"));
		// A sender with role 7 alone may not create, while role 8 could.
		as(process(URL, "Take-off", "pdf two", 2), 7).andExpect(jsonPath("$.data").value("INVALID_PERMISSION"));
		// "P1,1" is the id and the version joined by a comma. The stored file name ends in
		// P1_1.pdf.
		as(get(URL + "/P1,1"), 7).andExpect(jsonPath("$.data.processName").value("Take-off"))
				.andExpect(jsonPath("$.data.fileName", endsWith("P1_1.pdf")));
		// A version that is not a number answers NE instead of failing the request.
		as(get(URL + "/P1,v1"), 7).andExpect(jsonPath("$.data").value("NE"));
		// The view endpoint returns the stored bytes with a PDF content type.
		as(get(URL + "/view/P1_1.pdf"), 7).andExpect(content().string("pdf one")).andExpect(content().contentType("application/pdf"));
		// A file name with nothing stored under it answers INVALID_FILE.
		as(get(URL + "/view/P9_1.pdf"), 7).andExpect(jsonPath("$.data").value("INVALID_FILE"));
		as(get(URL + "/version/P1"), 7).andExpect(jsonPath("$.data", contains(1)));
		// Only the successful create is logged, as one entry naming P1.
		assertThat(LogServer.LOGS).hasSize(1).first().asString().contains("P1");
	}

	@Test
	void upgradesInPlaceOrToANewVersion() throws Exception {
		String upgrade = URL + "/upgrade-version";
		as(process(URL, "Take-off", "pdf one", 1), 8);
		// The same name and no file updates version 1 in place, so the version stays 1.
		as(process(upgrade, "Take-off", null, 1), 8).andExpect(jsonPath("$.data.version").value(1));
		// A new name creates version 2, which reuses version 1's file P1_1.pdf because nothing was
		// uploaded.
		as(process(upgrade, "Landing", null, 1), 8).andExpect(jsonPath("$.data.version").value(2))
				.andExpect(jsonPath("$.data.path", endsWith("P1_1.pdf")));
		// Uploading a file to version 2 creates version 3 with its own file, P1_3.pdf.
		as(process(upgrade, "Landing", "pdf three", 2), 8).andExpect(jsonPath("$.data.path", endsWith("P1_3.pdf")));
		// Upgrading a version that does not exist answers NE.
		as(process(upgrade, "Landing", null, 9), 8).andExpect(jsonPath("$.data").value("NE"));
		as(get(URL + "/version/P1"), 7).andExpect(jsonPath("$.data", contains(1, 2, 3)));
		as(get(URL + "/view/P1_3.pdf"), 7).andExpect(content().string("pdf three"));
		// The in-place upgrade replaced the first row's "c" with "no file".
		assertThat(jdbc.queryForObject("SELECT content_update FROM Process WHERE version = 1", String.class)).isEqualTo("no file");
	}

	@Test
	void deletesOneOrManyWithTheirFiles() throws Exception {
		as(process(URL, "Take-off", "pdf one", 1), 8);
		// Version 2 points at P1_1.pdf, the same file as version 1.
		as(process(URL + "/upgrade-version", "Landing", null, 1), 8);
		// P2 and P3 exist only as rows; no file was ever stored for them.
		jdbc.update("INSERT INTO Process (process_id, version, process_name, path) VALUES ('P2', 1, 'b', 'P2_1.pdf'), ('P3', 1, 'c', 'P3_1.pdf')");
		as(delete(URL + "/P1,1"), 8).andExpect(jsonPath("$.data").value(1));
		// The file is still served, because version 2 points at it.
		as(get(URL + "/view/P1_1.pdf"), 7).andExpect(content().string("pdf one"));
		as(delete(URL + "/P1,2"), 8).andExpect(jsonPath("$.data").value(1));
		// Deleting the last version that points at the file also removes it from disk.
		as(get(URL + "/view/P1_1.pdf"), 7).andExpect(jsonPath("$.data").value("INVALID_FILE"));
		as(delete(URL + "/P1,1"), 8).andExpect(jsonPath("$.data").value("NE"));
		// The batch answers with one object per failing key, holding an errorCode and the version.
		// Only the missing P2 version 2 is reported.
		as(postJson(URL + "/multiple-delete", "{'keys':[{'id':'P2','version':1},{'id':'P2','version':2}]}"), 8)
				.andExpect(jsonPath("$.data[*].errorCode", contains("NE"))).andExpect(jsonPath("$.data[0].version").value(2));
		as(postJson(URL + "/multiple-delete", "{'keys':[{'id':'P2','version':1},{'id':'P3','version':1}]}"), 8).andExpect(jsonPath("$.status").value(200));
		// Every process row is gone, both the P1 versions and the rows inserted directly.
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM Process", Integer.class)).isZero();
	}

	@Test
	void filtersByName() throws Exception {
		jdbc.update("INSERT INTO Process (process_id, version, process_name, path) VALUES ('P1', 1, 'Take-off', 'a'), ('P1', 2, 'Take-off', 'b'), ('P2', 1, 'Landing', 'c')");
		// 'take' matches both P1 versions but not "Landing". With one row per page there are two
		// pages. Without a sortOrder, version 2 comes first, so versions are listed in descending
		// order.
		as(get(URL + "/all_process?" + filter("{'processName':'take'}") + "&sortBy=version&size=1"), 7)
				.andExpect(jsonPath("$.data.numberOfElements").value(2)).andExpect(jsonPath("$.data.totalPages").value(2))
				.andExpect(jsonPath("$.data.content[*].version", contains(2)));
		// A size of 0 returns both matches on one page, again in descending version order.
		as(get(URL + "/all_process?" + filter("{'processName':'take'}") + "&sortBy=version&size=0"), 7)
				.andExpect(jsonPath("$.data.totalPages").value(1)).andExpect(jsonPath("$.data.content[*].version", contains(2, 1)));
	}
}
