/* The audit fields that most transfer objects carry: when and by whom a row was created and last updated. */
package com.obsania.data.ingestion.dto;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class BaseDto {
	private Date created;
	private String createdBy;
	private Date updated;
	private String updatedBy;
}
