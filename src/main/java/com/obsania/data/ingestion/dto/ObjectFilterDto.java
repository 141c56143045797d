/* The filter of the object listing. */
package com.obsania.data.ingestion.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ObjectFilterDto extends BaseFilterDto {
	private static final String COLUMNS = "object_id, object_name, linked_object, is_object_training, note, updated, updated_by";
	private static final String FROM = "Object";

	private String objectId;
	private String objectName;
	/**
	 * A Boolean, so a set value adds an exact is_object_training = ? with the value as given;
	 * false matches only non-training objects.
	 */
	private Boolean objectTraining;
	private String linkedObject;
	private String note;

	@Override
	protected Object[] columnsAndValues() {
		// objectTraining is the one non-text pair; left null it adds no condition, like an empty
		// string.
		return new Object[] { "object_id", objectId, "object_name", objectName, "is_object_training", objectTraining, "linked_object", linkedObject, "note", note };
	}

	public String filterBuilder() {
		return query(COLUMNS, FROM);
	}

	/**
	 * Same conditions and parameters as filterBuilder, counted.
	 */
	public String filterCountBuilder() {
		return query("COUNT(*)", FROM);
	}
}
