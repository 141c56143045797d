/* Stand-in for the maker's common library: phase answer codes. */
package com.obsania.common.enums;

public enum PhaseEnum {
	EXIST_PHASE("EXIST_PHASE", "Mã giai đoạn đã tồn tại"),
	EXIST_PHASE_NAME("EXIST_PHASE_NAME", "Tên giai đoạn đã tồn tại"),
	INVALID_PHASE("NE", "Giai đoạn không tồn tại"),
	PHASE_IS_USING("IU", "Giai đoạn đang được sử dụng"),
	UPDATE_FAIL_PHASE("UPDATE_FAIL_PHASE", "Cập nhật thất bại"),
	UPDATE_SUCCESS_PHASE("UPDATE_SUCCESS_PHASE", "Cập nhật thành công");

	private final String code;
	private final String text;

	PhaseEnum(String code, String text) {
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
