/* The filter of the listing of one document's versions, by its exact id, and one row of that listing. */
package com.obsania.data.ingestion.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ViewDocumentFilterDto extends BaseFilterDto {
	private static final String COLUMNS = "Document.document_id, Document.document_name, Document.group_id, Document.assignment_id AS assignment_name, Object.object_name, Document.note, Document.version, Document.updated_by, Document.path, Document.updated";
	/**
	 * No latest-version subquery, so each version of the id is its own row.
	 */
	private static final String FROM = "Document INNER JOIN Object ON Document.object_id = Object.object_id";
	/**
	 * Appended after query's WHERE clause; its placeholder is the only one, as no pairs add any.
	 */
	private static final String BY_ID = " AND Document.document_id = ?";

	private String documentId;
	private String documentName;
	private String groupId;
	private String assignmentName;
	private String objectName;
	private String note;
	private int version;
	private String updatedBy;
	private String path;

	@Override
	protected Object[] columnsAndValues() {
		// Empty, so query adds nothing to 'WHERE 1 = 1' and the other fields never filter.
		return new Object[0];
	}

	public String filterBuilder() {
		// Gives '... WHERE 1 = 1 AND Document.document_id = ?', an exact match: 'D1' does not
		// match 'D10', unlike the ILIKE of other filters.
		return query(COLUMNS, FROM) + BY_ID;
	}

	public String filterBuilderCount() {
		return query("COUNT(*)", FROM) + BY_ID;
	}

	@Override
	@JsonIgnore
	public Object[] getParams() {
		// Overrides the base so that the id goes as is, without % signs, as the one parameter of
		// BY_ID.
		return new Object[] { documentId };
	}
}
