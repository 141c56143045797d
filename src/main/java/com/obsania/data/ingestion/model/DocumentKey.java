/*
 * Composite key class for Document, whose fields mirror Document's two @Id fields by name and
 * type.
 */
package com.obsania.data.ingestion.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@EqualsAndHashCode
public class DocumentKey implements Serializable {

	private static final long serialVersionUID = 1L;
	private String documentId;
	private int version;
}
