/* Stand-in for the maker's common library: one id and version key, with the error code of a refused delete. */
package com.obsania.common.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IdVersionDto {
	private String id;
	private int version;
	private String errorCode;
}
