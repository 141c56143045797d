/*
 * Drives the document endpoints over HTTP: creating versioned documents with an uploaded file,
 * reading and downloading them, upgrading in place or to a new version, filtered listings, and
 * deletes that refuse versions a training code uses. Each test starts with one object, O1 named
 * Pilot, which every request and seeded row refers to. as(request, n) sends a request for a caller
 * with role n; here 8 may create and 7 is refused with INVALID_PERMISSION. Results are checked in
 * the JSON reply, in the tables through jdbc and in the collected log messages.
 */
package com.obsania.data.ingestion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.obsania.data.ingestion.repository.DocumentRepository;
import com.obsania.log.management.server.LogServer;

import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;

class DocumentTest extends ServiceTest {
	private static final String URL = API + "/document";

	@Autowired
	private DocumentRepository documentRepository;

	/**
	 * Runs before each test so that the object_id 'O1' of every document finds its Object row,
	 * which the listings' inner join needs.
	 */
	@BeforeEach
	void object() {
		jdbc.update("INSERT INTO Object (object_id, object_name) VALUES ('O1', 'Pilot')");
	}

	/**
	 * Builds the multipart form of create and upgrade; with null content no file part is sent and
	 * the note becomes 'no file', so a test can tell a file-less upgrade's row apart.
	 */
	private static MockMultipartHttpServletRequestBuilder document(String url, String id, String name, String content) {
		MockMultipartHttpServletRequestBuilder request = multipart(url);
		if (content != null) {
			request.file(new MockMultipartFile("fileDocument", "manual.pdf", "application/pdf", content.getBytes()));
		}
		return (MockMultipartHttpServletRequestBuilder) request.param("documentId", id).param("documentName", name).param("objectId", "O1")
				.param("groupId", "G").param("assignmentId", "A").param("note", content == null ? "no file" : "n").param("version", "1");
	}

	/**
	 * Writes the row straight to the table with a path under /nowhere, so these versions have no
	 * stored file; only the delete test uses them.
	 */
	private void document(String id, int version) {
		jdbc.update("INSERT INTO Document (document_id, version, document_name, object_id, group_id, assignment_id, path, updated) VALUES (?, ?, 'd', 'O1', 'G', 'A', ?, now())",
				id, version, "/nowhere/" + id + "_" + version + ".pdf");
	}

	@Test
	void createsReadsAndDownloads() throws Exception {
		as(document(URL, "D1", "Manual", "pdf one"), 8).andExpect(jsonPath("$.data.version").value(1));
		// Creating an id that already exists gives no new version; data is a list of four
		// booleans, the first true.
		as(document(URL, "D1", "Manual", "pdf two"), 8).andExpect(jsonPath("$.data", contains(true, false, false, false)));
		// Role 7 may read but not create.
		as(document(URL, "D2", "Manual", "pdf two"), 7).andExpect(jsonPath("$.data").value("INVALID_PERMISSION"));
		// Client paths join id and version with a comma and are sent without as, so with no token.
		mvc.perform(get(URL + "/client/D1,1")).andExpect(jsonPath("$.documentName").value("Manual")).andExpect(jsonPath("$.objectName").value("Pilot"));
		mvc.perform(get(URL + "/latest-document/D1")).andExpect(jsonPath("$.version").value(1));
		mvc.perform(get(URL + "/client/all-documents")).andExpect(jsonPath("$[*].documentId", contains("D1")));
		as(get(URL), 5).andExpect(jsonPath("$.data[0].latestVersion").value(true));
		as(get(URL + "/latest-document-info/D1,1"), 7).andExpect(jsonPath("$.data.documentId").value("D1"));
		as(get(URL + "/latest-document-info/D1,9"), 7).andExpect(jsonPath("$.data").value("NE"));
		// The stored name is id, underscore, version and the upload's extension: D1 version 1 of
		// manual.pdf gives D1_1.pdf.
		as(get(URL + "/download/D1_1.pdf"), 5).andExpect(content().string("pdf one"))
				.andExpect(header().string("Content-Disposition", "attachment; filename=\"D1_1.pdf\""));
		as(get(URL + "/download/D9_1.pdf"), 5).andExpect(jsonPath("$.data").value("NE"));
		// Only the successful create is logged; the refused creates and the reads add nothing.
		assertThat(LogServer.LOGS).hasSize(1).first().asString().contains("D1");
		assertThat(documentRepository.findByDocumentIdAndVersion("D1", 1).toString()).contains("D1");
	}

	@Test
	void upgradesInPlaceOrToANewVersion() throws Exception {
		String upgrade = URL + "/upgrade-version";
		as(document(URL, "D1", "Manual", "pdf one"), 8);
		// Same name and no file: version stays 1 and the row is rewritten, as its note now shows.
		as(document(upgrade, "D1", "Manual", null), 8).andExpect(jsonPath("$.data.version").value(1));
		assertThat(jdbc.queryForObject("SELECT note FROM Document", String.class)).isEqualTo("no file");
		// A changed name makes version 2; with no file its path still names D1_1.pdf, as the check
		// below shows.
		as(document(upgrade, "D1", "Handbook", null), 8).andExpect(jsonPath("$.data.version").value(2));
		as(document(upgrade, "D1", "Handbook", "pdf three"), 8).andExpect(jsonPath("$.data.version").value(3));
		assertThat(jdbc.queryForList("SELECT path FROM Document ORDER BY version", String.class))
				.extracting(path -> Paths.get(path).getFileName().toString()).containsExactly("D1_1.pdf", "D1_1.pdf", "D1_3.pdf");
		// Upgrading an id with no row gives the same four-boolean list as a duplicate create.
		as(document(upgrade, "D9", "Handbook", null), 8).andExpect(jsonPath("$.data", contains(true, false, false, false)));
		as(get(URL + "/download/D1_3.pdf"), 5).andExpect(content().string("pdf three"));
		// find-document keeps only each id's latest version, so 'hand' matches one row, version 3,
		// case-insensitively.
		as(get(URL + "/find-document?" + filter("{'documentName':'hand'}")), 7)
				.andExpect(jsonPath("$.data.numberOfElements").value(1)).andExpect(jsonPath("$.data.content[*].version", contains(3)));
		// view-document lists every version of the exact id.
		as(get(URL + "/view-document?" + filter("{'documentId':'D1'}") + "&sortBy=version&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.content[*].version", contains(1, 2, 3)));
		// size=0 still returns all three versions, in one page.
		as(get(URL + "/view-document?" + filter("{'documentId':'D1'}") + "&size=0&sortBy=version&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.totalPages").value(1)).andExpect(jsonPath("$.data.content[*].version", contains(1, 2, 3)));
		as(get(URL + "/find-document?" + filter("{}") + "&size=0"), 7).andExpect(jsonPath("$.data.totalPages").value(1))
				.andExpect(jsonPath("$.data.content[*].version", contains(3)));
		as(get(URL + "/view-document?" + filter("{'documentId':'D9'}")), 7).andExpect(jsonPath("$.data").value("NE"));
		// Four logged writes: the create and the three upgrades; the failed D9 upgrade adds none.
		assertThat(LogServer.LOGS).hasSize(4);
		as(delete(URL + "/D1,1"), 8).andExpect(jsonPath("$.data").value(1));
		// Version 1's row is gone, yet D1_1.pdf is still served, a file that version 2's path also
		// names.
		as(get(URL + "/download/D1_1.pdf"), 5).andExpect(content().string("pdf one"));
	}

	@Test
	void deletesOnlyWhatNoTrainingCodeUses() throws Exception {
		document("D1", 1);
		document("D1", 2);
		document("D2", 1);
		// This link to D1 version 2 makes that version in use.
		jdbc.update("INSERT INTO TrainingCode_Document (document_id, document_version) VALUES ('D1', 2)");
		as(delete(URL + "/D1,2"), 8).andExpect(jsonPath("$.data").value("IU"));
		as(delete(URL + "/D1,1"), 8).andExpect(jsonPath("$.data").value(1));
		as(delete(URL + "/D1,1"), 8).andExpect(jsonPath("$.data").value("NE"));
		// A batch with any failing key deletes nothing: the next batch still finds D2 version 1
		// and removes it.
		as(postJson(URL + "/multiple-delete", "{'keys':[{'id':'D1','version':2},{'id':'D2','version':1},{'id':'D9','version':1}]}"), 8)
				.andExpect(jsonPath("$.data[*].errorCode", contains("NE", "IU")));
		as(postJson(URL + "/multiple-delete", "{'keys':[{'id':'D2','version':1}]}"), 8).andExpect(jsonPath("$.status").value(200));
		// document_id || version concatenates, so 'D12' is D1 version 2, the in-use row.
		assertThat(jdbc.queryForList("SELECT document_id || version FROM Document", String.class)).containsExactly("D12");
	}
}
