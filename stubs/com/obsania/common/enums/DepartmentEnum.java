/* Stand-in for the maker's common library: department answer codes and field names. */
package com.obsania.common.enums;

public enum DepartmentEnum {
	DEPARTMENT_ID_EXISTED("DEPARTMENT_ID_EXISTED", "Mã phòng ban đã tồn tại"),
	DEPARTMENT_NOT_EXIST("NE", "Phòng ban không tồn tại"),
	DEPARTMENT_IS_USING("IU", "Phòng ban đang được sử dụng"),
	DEPARTMENT_NAME("DEPARTMENT_NAME", "Tên phòng ban"),
	NOTE("NOTE", "Ghi chú");

	private final String code;
	private final String text;

	DepartmentEnum(String code, String text) {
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
