/* Stand-in for the maker's common library: a request body listing id and version keys to delete. */
package com.obsania.common.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class KeyDto {
	private List<IdVersionDto> keys;
}
