/* Stand-in for the maker's common library: the checked exception that the services declare. */
package com.obsania.common.exceptions;

public class SviException extends Exception {
	private static final long serialVersionUID = 1L;

	public SviException(String message) {
		super(message);
	}
}
