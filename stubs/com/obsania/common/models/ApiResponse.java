/* Stand-in for the maker's common library: the body of every guarded answer, its data and HTTP status code. */
package com.obsania.common.models;

import org.springframework.http.HttpStatus;

import lombok.Getter;

@Getter
public class ApiResponse<T> {
	private final T data;
	private final int status;

	public ApiResponse(T data, HttpStatus status) {
		this.data = data;
		this.status = status.value();
	}
}
