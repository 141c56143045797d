/* The id and name of an object, as a course lists it. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ObjectCourseDto {
	private String objectId;
	private String objectName;
}
