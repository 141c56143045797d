/*
 * The filter of a listing, read from the JSON of the request's filter parameter. Each filter field
 * that is set adds a condition: text matches any part of its column, case-insensitive, and other
 * values match exactly. The SQL holds placeholders and getParams gives their values in order.
 */
package com.obsania.data.ingestion.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilterDto {
	/** Each filter column followed by the value of its field. */
	protected abstract Object[] columnsAndValues();

	protected String query(String columns, String from) {
		StringBuilder query = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(from).append(" WHERE 1 = 1");
		Object[] columnsAndValues = columnsAndValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			Object value = columnsAndValues[i + 1];
			if (value instanceof String && !((String) value).isEmpty()) {
				query.append(" AND ").append(columnsAndValues[i]).append(" ILIKE ?");
			} else if (value != null && !(value instanceof String)) {
				query.append(" AND ").append(columnsAndValues[i]).append(" = ?");
			}
		}
		return query.toString();
	}

	@JsonIgnore
	public Object[] getParams() {
		List<Object> params = new ArrayList<>();
		Object[] columnsAndValues = columnsAndValues();
		for (int i = 1; i < columnsAndValues.length; i += 2) {
			Object value = columnsAndValues[i];
			if (value instanceof String && !((String) value).isEmpty()) {
				params.add("%" + value + "%");
			} else if (value != null && !(value instanceof String)) {
				params.add(value);
			}
		}
		return params.toArray();
	}
}
