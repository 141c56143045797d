/* Stand-in for the maker's common library: document answer codes and field names. */
package com.obsania.common.enums;

public enum DocumentEnum {
	INVALID_DOCUMENT_VERSION("NE", "Tài liệu hoặc phiên bản không tồn tại"),
	INVALID_FILE("INVALID_FILE", "Tệp không tồn tại"),
	DOCUMENT_IS_USING("IU", "Tài liệu đang được sử dụng"),
	DOCUMENT_VERSION("DOCUMENT_VERSION", "Phiên bản: "),
	DOCUMENT_NAME("DOCUMENT_NAME", "Tên tài liệu"),
	DOCUMENT_OBJECT("DOCUMENT_OBJECT", "Đối tượng"),
	DOCUMENT_GROUP("DOCUMENT_GROUP", "Nhóm"),
	DOCUMENT_ASSIGNMENT("DOCUMENT_ASSIGNMENT", "Nhiệm vụ"),
	DOCUMENT_NOTE("DOCUMENT_NOTE", "Ghi chú"),
	DOCUMENT_FILE("DOCUMENT_FILE", "Tệp");

	private final String code;
	private final String text;

	DocumentEnum(String code, String text) {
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
