/* One version of a document, with the uploaded file of a create; latestVersion marks the highest version of its id in a listing. */
package com.obsania.data.ingestion.dto;

import org.springframework.web.multipart.MultipartFile;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class DocumentDto extends BaseDto {
	private String documentId;
	private String documentName;
	private int version;
	private String objectId;
	private String objectName;
	private String groupId;
	private String assignmentId;
	private String note;
	private boolean latestVersion;
	private MultipartFile fileDocument;
}
