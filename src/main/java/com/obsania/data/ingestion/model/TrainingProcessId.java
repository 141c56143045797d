/*
 * Holds the composite key class for TrainingProcess, whose processId and version fields mirror
 * that entity's two @Id fields.
 */
package com.obsania.data.ingestion.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class TrainingProcessId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String processId;

    private int version;

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getProcessId() {
        return processId;
    }

    public int getVersion() {
        return version;
    }
}
