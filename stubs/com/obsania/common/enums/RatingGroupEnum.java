/* Stand-in for the maker's common library: rating group answer codes. */
package com.obsania.common.enums;

public enum RatingGroupEnum {
	EXIST_RATING_GROUP("EXIST_RATING_GROUP", "Mã nhóm hạng mục đã tồn tại"),
	INVALID_RATING_GROUP("NE", "Nhóm hạng mục không tồn tại"),
	EXIST_USING("IU", "Nhóm hạng mục đang được sử dụng"),
	UPDATE_FAIL_RATING_GROUP("UPDATE_FAIL_RATING_GROUP", "Cập nhật thất bại"),
	UPDATE_SUCCESS_RATING_GROUP("UPDATE_SUCCESS_RATING_GROUP", "Cập nhật thành công"),
	DELETE_SUCCESS_RATING_GROUP("DELETE_SUCCESS_RATING_GROUP", "Xóa thành công");

	private final String code;
	private final String text;

	RatingGroupEnum(String code, String text) {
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
