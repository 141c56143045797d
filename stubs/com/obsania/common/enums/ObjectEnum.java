/* Stand-in for the maker's common library: object answer codes and field names. */
package com.obsania.common.enums;

public enum ObjectEnum {
	OBJECT_ID_EXISTED("OBJECT_ID_EXISTED", "Mã đối tượng đã tồn tại"),
	OBJECT_NOT_EXIST("NE", "Đối tượng không tồn tại"),
	OBJECT_IS_USING("IU", "Đối tượng đang được sử dụng"),
	OBJECT_NAME("OBJECT_NAME", "Tên đối tượng"),
	OBJECT_NOTE("OBJECT_NOTE", "Ghi chú");

	private final String code;
	private final String text;

	ObjectEnum(String code, String text) {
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
