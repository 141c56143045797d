package com.obsania.data.ingestion;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obsania.common.service.TokenAuthenticationService;
import com.obsania.log.management.server.LogServer;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class DepartmentTest extends ServiceTest {
	private static final String URL = API + "/department";

	private void department(String id, String name) {
		jdbc.update("INSERT INTO Department (department_id, department_name, updated) VALUES (?, ?, now())", id, name);
	}

	@Test
	void createsReadsAndLogs() throws Exception {
		as(postJson(URL, "{'departmentId':'D1','departmentName':'Training','note':'n'}"), 8)
				.andExpect(jsonPath("$.status").value(200)).andExpect(jsonPath("$.data.createdBy").value("alice"));
		as(get(URL + "/D1"), 7).andExpect(jsonPath("$.data.departmentName").value("Training"));
		assertThat(LogServer.LOGS).singleElement().asString().contains("\"accountId\":\"alice\"", "D1");
	}

	@Test
	void createRefusesATakenId() throws Exception {
		department("D1", "Training");
		as(postJson(URL, "{'departmentId':'D1','departmentName':'Other'}"), 8)
				.andExpect(jsonPath("$.data").value("DEPARTMENT_ID_EXISTED")).andExpect(jsonPath("$.status").value(400));
	}

	@Test
	void updatesAndLogsTheChangedFields() throws Exception {
		department("D1", "Training");
		as(json(put(URL), "{'departmentId':'D1','departmentName':'Teaching'}"), 8).andExpect(jsonPath("$.status").value(200));
		assertThat(jdbc.queryForObject("SELECT department_name FROM Department", String.class)).isEqualTo("Teaching");
		assertThat(LogServer.LOGS).singleElement().asString().contains("Tên phòng ban");
		as(json(put(URL), "{'departmentId':'D9','departmentName':'x'}"), 8).andExpect(jsonPath("$.data").value("NE"));
	}

	@Test
	void listsAndServesClients() throws Exception {
		department("D1", "Training");
		as(get(URL), 7).andExpect(jsonPath("$.data[*].departmentId", contains("D1")));
		mvc.perform(get(URL + "/client/D1")).andExpect(jsonPath("$.departmentName").value("Training"));
		as(get(URL + "/D9"), 7).andExpect(jsonPath("$.data").value("NE")).andExpect(jsonPath("$.status").value(204));
	}

	@Test
	void deletesOneUnlessInUse() throws Exception {
		department("D1", "Training");
		department("D2", "Used");
		jdbc.update("INSERT INTO Users (department) VALUES ('D2')");
		as(delete(URL + "/D1"), 8).andExpect(jsonPath("$.data").value(1));
		as(delete(URL + "/D2"), 8).andExpect(jsonPath("$.data").value("IU"));
		as(delete(URL + "/D1"), 8).andExpect(jsonPath("$.data").value("NE"));
		assertThat(jdbc.queryForList("SELECT department_id FROM Department", String.class)).containsExactly("D2");
	}

	@Test
	void deletesManyOnlyWhenAllMayGo() throws Exception {
		department("D1", "a");
		department("D2", "b");
		department("D3", "c");
		jdbc.update("INSERT INTO Stage (stage_id, gender, status, department_id) VALUES ('S1', true, true, 'D2')");
		jdbc.update("INSERT INTO TrainingCode (department_id) VALUES ('D3')");
		as(postJson(URL + "/multiple-delete", "{'ids':['D1','D2','D3','D9']}"), 8)
				.andExpect(jsonPath("$.data", contains("NE: D9", "IU: D2, D3")));
		as(postJson(URL + "/multiple-delete", "{'ids':['D1']}"), 8).andExpect(jsonPath("$.status").value(200));
		assertThat(jdbc.queryForList("SELECT department_id FROM Department ORDER BY 1", String.class)).containsExactly("D2", "D3");
	}

	@Test
	void filtersAndPages() throws Exception {
		department("D1", "Training one");
		department("D2", "training two");
		department("D3", "training three");
		department("X1", "Other");
		as(get(URL + "/all_departments?" + filter("{'departmentName':'TRAIN'}") + "&page=1&size=2&sortBy=department_id&sortOrder=ASC"), 7)
				.andExpect(jsonPath("$.data.numberOfElements").value(3)).andExpect(jsonPath("$.data.totalPages").value(2))
				.andExpect(jsonPath("$.data.content[*].departmentId", contains("D3")));
		as(get(URL + "/all_departments?" + filter("{'departmentName':'x\\u0027 OR \\u00271\\u0027=\\u00271'}")), 7).andExpect(jsonPath("$.data.content", hasSize(0)));
	}

	@Test
	void refusesMissingRolesAndBadTokens() throws Exception {
		as(postJson(URL, "{'departmentId':'D1','departmentName':'x'}"), 7)
				.andExpect(jsonPath("$.data").value("INVALID_PERMISSION")).andExpect(jsonPath("$.status").value(403));
		as(get(URL + "/all_departments?" + filter("{}")), 5).andExpect(jsonPath("$.data").value("INVALID_PERMISSION"));
		mvc.perform(get(URL)).andExpect(status().isForbidden());
		String token = TokenAuthenticationService.createToken("alice", List.of(8));
		mvc.perform(get(URL).header("Authorization", "Bearer " + token + "x")).andExpect(status().isForbidden());
		String expired = Jwts.builder().setSubject("alice").claim("roles", List.of(8)).setExpiration(new Date(1000))
				.signWith(Keys.hmacShaKeyFor(TokenAuthenticationService.DEFAULT_SECRET.getBytes(StandardCharsets.UTF_8))).compact();
		mvc.perform(get(URL).header("Authorization", "Bearer " + expired)).andExpect(status().isForbidden());
		assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM Department", Integer.class)).isZero();
	}
}
