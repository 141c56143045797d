/* The form of a document version upgrade, its file optional. */
package com.obsania.data.ingestion.dto;

import org.springframework.web.multipart.MultipartFile;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Has no version field, so a version sent with the form binds to nothing here.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DocumentUpgradeDto extends BaseDto {
	private String documentId;
	private String documentName;
	private String objectId;
	private String groupId;
	private String assignmentId;
	private String note;
	/**
	 * May be null when the upgrade sends no file part.
	 */
	private MultipartFile fileDocument;
}
