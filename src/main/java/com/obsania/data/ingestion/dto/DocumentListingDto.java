/* One row of the document listing. */
package com.obsania.data.ingestion.dto;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DocumentListingDto {
	private String documentId;
	private String documentName;
	private String groupId;
	/**
	 * Holds the assignment_name alias, which the listing query fills from Document.assignment_id.
	 */
	private String assignmentName;
	private String objectName;
	private String note;
	private int version;
	private String updatedBy;
	private Date updated;
}
