/* The filter of the document listing, one row a document in its latest version. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DocumentFilterDto extends BaseFilterDto {
	/**
	 * The column comes back named assignment_name, yet its value is Document.assignment_id.
	 */
	private static final String COLUMNS = "Document.document_id, Document.document_name, Document.group_id, Document.assignment_id AS assignment_name, Object.object_name, Document.note, Document.version, Document.updated_by, Document.updated";
	/**
	 * The correlated subquery keeps, per document id, only the row at that id's highest version:
	 * versions 1, 2 and 3 of D1 yield one row, version 3. The inner join also drops documents
	 * whose object_id matches no Object row.
	 */
	private static final String FROM = "Document INNER JOIN Object ON Document.object_id = Object.object_id AND Document.version = (SELECT MAX(Latest.version) FROM Document Latest WHERE Latest.document_id = Document.document_id)";

	private String documentId;
	private String documentName;
	private String groupId;
	private String assignmentName;
	private String objectName;
	private String note;

	@Override
	protected Object[] columnsAndValues() {
		// assignmentName is compared with Document.assignment_id, so it matches id text, not a
		// name.
		return new Object[] { "Document.document_id", documentId, "Document.document_name", documentName, "Document.group_id", groupId, "Document.assignment_id", assignmentName, "Object.object_name", objectName, "Document.note", note };
	}

	public String filterBuilder() {
		return query(COLUMNS, FROM);
	}

	public String filterBuilderCount() {
		return query("COUNT(*)", FROM);
	}
}
