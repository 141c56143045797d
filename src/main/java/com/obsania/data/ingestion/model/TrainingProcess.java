/*
 * Persists one version of a named process with its path and content-update text. The id and
 * version together form the key, so one process id can have many rows, one per version.
 */
package com.obsania.data.ingestion.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

/**
 * The table is named Process, and the native query in TrainingProcessRepository uses this table
 * name directly.
 */
@Table(name = "Process")
@Entity
@IdClass(TrainingProcessId.class)
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class TrainingProcess implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "process_id", nullable = false)
    private String processId;

    /**
     * As an int, version defaults to 0 on a new instance.
     */
    @Id
    @Column(name = "version", nullable = false)
    private int version;

    @Column(name = "process_name", nullable = false)
    private String processName;

    @Column(name = "content_update")
    private String contentUpdate;

    @Column(name = "path", nullable = false)
    private String path;

    @Column(name = "created")
    @CreatedDate
    private Date created;

    @Column(name = "created_by")
    private String createdBy;

    @Column(name = "updated")
    @LastModifiedDate
    private Date updated;

    @Column(name = "updated_by")
    private String updatedBy;
}
