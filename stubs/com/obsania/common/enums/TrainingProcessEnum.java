/* Stand-in for the maker's common library: training process answer codes and field names. */
package com.obsania.common.enums;

public enum TrainingProcessEnum {
	TRAINING_PROCESS_ID_EXISTED("TRAINING_PROCESS_ID_EXISTED", "Quy trình đã tồn tại"),
	TRAINING_PROCESS_NOT_EXIST("NE", "Quy trình không tồn tại"),
	INVALID_FILE("INVALID_FILE", "Tệp không tồn tại"),
	TRAINING_PROCESS_VERSION("TRAINING_PROCESS_VERSION", "Phiên bản: "),
	TRAINING_PROCESS_NAME("TRAINING_PROCESS_NAME", "Tên quy trình"),
	TRAINING_PROCESS_CONTENT_UPDATE("TRAINING_PROCESS_CONTENT_UPDATE", "Nội dung cập nhật");

	private final String code;
	private final String text;

	TrainingProcessEnum(String code, String text) {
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
