/* A trainee object (a kind of trainee) as the API reads and writes it; linkedObject names the object whose rating items it shares. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ObjectDto extends BaseDto {
	private String objectId;
	private String objectName;
	private Boolean objectTraining;
	private String linkedObject;
	private String note;
}
