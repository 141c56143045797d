/* Stand-in for the maker's common library: one page of a filtered listing. */
package com.obsania.common.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PageDto<T> {
	private List<T> content;
	private int number;
	private int size;
	private int numberOfElements;
	private int totalPages;
}
