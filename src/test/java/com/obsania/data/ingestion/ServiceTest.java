/*
 * Base class for the endpoint tests. It boots the whole Spring application with MockMvc, points
 * log-management.url at a LogServer started once per JVM, and sets the upload folder. Subclasses
 * get helpers that attach a bearer token carrying the given roles, and that turn bodies written
 * with single quotes into JSON or a URL-encoded filter parameter. Every test starts with the
 * listed tables truncated and the captured log entries cleared.
 */
package com.obsania.data.ingestion;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.obsania.common.service.TokenAuthenticationService;
import com.obsania.log.management.server.LogServer;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Runs the whole service against the PostgreSQL that scripts/with-postgres.sh starts, with the
 * log-management stand-in on a free port and uploads in a temporary folder. Each test starts from
 * empty tables.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ServiceTest {
	/**
	 * Prefix of every endpoint path used by the subclasses.
	 */
	protected static final String API = "/data-ingestion";
	/**
	 * Set once in the static block, before Spring asks for the properties.
	 */
	private static final int LOG_PORT;

	static {
		try {
			// Port 0 lets the system choose a free port. Calling the static properties method
			// first initialises this class, so the port is already known there.
			LOG_PORT = LogServer.start(0).getAddress().getPort();
		} catch (IOException e) {
			// A static initialiser cannot throw a checked IOException, so it is wrapped.
			throw new IllegalStateException(e);
		}
	}

	@Autowired
	protected MockMvc mvc;

	@Autowired
	protected JdbcTemplate jdbc;

	@DynamicPropertySource
	static void properties(DynamicPropertyRegistry registry) throws IOException {
		registry.add("log-management.url", () -> "http://localhost:" + LOG_PORT);
		// The method reference is bound when this line runs, so the temporary directory is created
		// once and every lookup returns the same path.
		registry.add("file.upload-dir", Files.createTempDirectory("uploads")::toString);
	}

	@BeforeEach
	void emptyTables() {
		// RatingType is not in this list, so its rows survive between tests.
		jdbc.execute("TRUNCATE Department, Object, Document, Level, Phase, RatingGroup, RatingItem, Stage, Process, Users, TrainingCode,"
				+ " TrainingCode_Document, TrainingCode_Stage, StageRating, Course, Course_Phase, ProfessionRating, AttitudeRating");
		// Clearing the captured entries makes each test's size check count only its own requests.
		LogServer.LOGS.clear();
	}

	/** Performs the request with a token of user alice holding the given roles. */
	protected ResultActions as(MockHttpServletRequestBuilder request, Integer... roles) throws Exception {
		// The role list goes into a freshly created token for a fixed user name, so a test chooses
		// its permissions only by the numbers passed.
		return mvc.perform(request.header("Authorization", "Bearer " + TokenAuthenticationService.createToken("alice", Arrays.asList(roles))));
	}

	protected static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body) {
		// Every single quote becomes a double quote, so test bodies need no escaping. A value that
		// contains an apostrophe would be changed too.
		return request.contentType(MediaType.APPLICATION_JSON).content(body.replace('\'', '"'));
	}

	protected static MockHttpServletRequestBuilder postJson(String url, String body) {
		return json(post(url), body);
	}

	/** The filter parameter of a listing: JSON with ' for ", URL-encoded. */
	protected static String filter(String json) {
		// The quotes are swapped before encoding, so the service receives the filter as JSON once
		// it decodes the parameter.
		return "filter=" + URLEncoder.encode(json.replace('\'', '"'), StandardCharsets.UTF_8);
	}
}
