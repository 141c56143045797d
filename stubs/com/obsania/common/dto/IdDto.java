/* Stand-in for the maker's common library: a request body listing ids to delete. */
package com.obsania.common.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IdDto {
	private List<String> ids;
}
