/* Stand-in for the maker's common library: the account name of a log written without a signed-in user. */
package com.obsania.common.enums;

public enum UserEnum {
	UNKNOWN("UNKNOWN", "unknown");

	private final String code;
	private final String text;

	UserEnum(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
