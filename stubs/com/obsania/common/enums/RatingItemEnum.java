/* Stand-in for the maker's common library: rating item answer codes. */
package com.obsania.common.enums;

public enum RatingItemEnum {
	INVALID_RATING_ITEM("NE", "Hạng mục không tồn tại"),
	RATING_ITEM_IS_USING("IU", "Hạng mục đang được sử dụng"),
	UPDATE_FAIL_RATING_ITEM("UPDATE_FAIL_RATING_ITEM", "Cập nhật thất bại"),
	UPDATE_SUCCESS_RATING_ITEM("UPDATE_SUCCESS_RATING_ITEM", "Cập nhật thành công");

	private final String code;
	private final String text;

	RatingItemEnum(String code, String text) {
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
