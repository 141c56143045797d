/* Stand-in for the maker's common library: the audit log entries, each with its action, screen and text; the code is the constant's name. */
package com.obsania.common.enums;

public enum LogEnum {
	CREATE_DEPARTMENT("Thêm mới", "Phòng ban", "Thêm mới phòng ban: "),
	UPDATE_DEPARTMENT("Cập nhật", "Phòng ban", "Cập nhật phòng ban: "),
	DELETE_DEPARTMENT("Xóa", "Phòng ban", "Xóa phòng ban: "),
	MULTIPLE_DELETE_DEPARTMENT("Xóa nhiều", "Phòng ban", "Xóa các phòng ban: "),
	CREATE_OBJECT("Thêm mới", "Đối tượng", "Thêm mới đối tượng: "),
	UPDATE_OBJECT("Cập nhật", "Đối tượng", "Cập nhật đối tượng: "),
	DELETE_OBJECT("Xóa", "Đối tượng", "Xóa đối tượng: "),
	MULTIPLE_DELETE_OBJECT("Xóa nhiều", "Đối tượng", "Xóa các đối tượng: "),
	CREATE_PHASE("Thêm mới", "Giai đoạn", "Thêm mới giai đoạn: "),
	UPDATE_PHASE("Cập nhật", "Giai đoạn", "Cập nhật giai đoạn: "),
	DELETE_PHASE("Xóa", "Giai đoạn", "Xóa giai đoạn: "),
	MULTIPLE_DELETE_PHASE("Xóa nhiều", "Giai đoạn", "Xóa các giai đoạn: "),
	CREATE_RATING_GROUP("Thêm mới", "Nhóm đánh giá", "Thêm mới nhóm đánh giá: "),
	UPDATE_RATING_GROUP("Cập nhật", "Nhóm đánh giá", "Cập nhật nhóm đánh giá: "),
	DELETE_RATING_GROUP("Xóa", "Nhóm đánh giá", "Xóa nhóm đánh giá: "),
	MULTIPLE_DELETE_RATING_GROUP("Xóa nhiều", "Nhóm đánh giá", "Xóa các nhóm đánh giá: "),
	CREATE_RATING_ITEM("Thêm mới", "Tiêu chí đánh giá", "Thêm mới tiêu chí đánh giá: "),
	UPDATE_RATING_ITEM("Cập nhật", "Tiêu chí đánh giá", "Cập nhật tiêu chí đánh giá: "),
	DELETE_RATING_ITEM("Xóa", "Tiêu chí đánh giá", "Xóa tiêu chí đánh giá: "),
	MULTIPLE_DELETE_RATING_ITEM("Xóa nhiều", "Tiêu chí đánh giá", "Xóa các tiêu chí đánh giá: "),
	CREATE_STAGE("Thêm mới", "Chặng", "Thêm mới chặng: "),
	UPDATE_STAGE("Cập nhật", "Chặng", "Cập nhật chặng: "),
	DELETE_STAGE("Xóa", "Chặng", "Xóa chặng: "),
	MULTIPLE_DELETE_STAGE("Xóa nhiều", "Chặng", "Xóa các chặng: "),
	CREATE_TRAINING_PROCESS("Thêm mới", "Quy trình đào tạo", "Thêm mới quy trình đào tạo: "),
	UPDATE_TRAINING_PROCESS("Cập nhật", "Quy trình đào tạo", "Cập nhật quy trình đào tạo: "),
	UPGRADE_TRAINING_PROCESS("Nâng phiên bản", "Quy trình đào tạo", "Nâng phiên bản quy trình đào tạo: "),
	DELETE_TRAINING_PROCESS("Xóa", "Quy trình đào tạo", "Xóa quy trình đào tạo: "),
	MULTIPLE_DELETE_TRAINING_PROCESS("Xóa nhiều", "Quy trình đào tạo", "Xóa các quy trình đào tạo: "),
	CREATE_DOCUMENT("Thêm mới", "Tài liệu", "Thêm mới tài liệu: "),
	UPDATE_DOCUMENT("Cập nhật", "Tài liệu", "Cập nhật tài liệu: "),
	UPGRADE_VERSION_DOCUMENT("Nâng phiên bản", "Tài liệu", "Nâng phiên bản tài liệu: "),
	DELETE_DOCUMENT("Xóa", "Tài liệu", "Xóa tài liệu: "),
	MULTIPLE_DELETE_DOCUMENT("Xóa nhiều", "Tài liệu", "Xóa các tài liệu: ");

	private final String action;
	private final String screen;
	private final String text;

	LogEnum(String action, String screen, String text) {
		this.action = action;
		this.screen = screen;
		this.text = text;
	}

	public String getCode() {
		return name();
	}

	public String getAction() {
		return action;
	}

	public String getScreen() {
		return screen;
	}

	public String getText() {
		return text;
	}
}
