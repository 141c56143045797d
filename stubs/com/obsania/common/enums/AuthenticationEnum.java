/* Stand-in for the maker's common library: answer codes of the permission check. */
package com.obsania.common.enums;

public enum AuthenticationEnum {
	INVALID_PERMISSION("INVALID_PERMISSION", "Không có quyền");

	private final String code;
	private final String text;

	AuthenticationEnum(String code, String text) {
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
