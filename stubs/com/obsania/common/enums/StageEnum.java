/* Stand-in for the maker's common library: stage answer codes and field names. */
package com.obsania.common.enums;

public enum StageEnum {
	STAGE_ID_EXISTED("STAGE_ID_EXISTED", "Mã chặng đã tồn tại"),
	STAGE_NOT_EXIST("NE", "Chặng không tồn tại"),
	STAGE_IS_USING("IU", "Chặng đang được sử dụng"),
	STAGE_NAME("STAGE_NAME", "Tên chặng"),
	LEVEL("LEVEL", "Cấp bậc"),
	DEPARTMENT_NAME("DEPARTMENT_NAME", "Phòng ban"),
	OBJECT_NAME("OBJECT_NAME", "Đối tượng"),
	GENDER("GENDER", "Giới tính"),
	STAGE_NOTE("STAGE_NOTE", "Ghi chú"),
	STAGE_STATUS("STAGE_STATUS", "Trạng thái");

	private final String code;
	private final String text;

	StageEnum(String code, String text) {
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
