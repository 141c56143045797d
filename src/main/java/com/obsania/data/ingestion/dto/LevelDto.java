/* A level as the API lists it. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LevelDto extends BaseDto {
	private int levelId;
	private String levelName;
}
