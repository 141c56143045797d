/*
 * Persists a ranked stage that belongs to a department and refers to one model Object, plus gender
 * and status flags, a note and audit columns. StageRepository looks stages up by id, status and
 * department.
 */
package com.obsania.data.ingestion.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

@Table(name = "Stage")
@Entity
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class Stage implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "stage_id", unique = true, nullable = false)
    private String stageId;

    @Column(name = "stage_name")
    private String stageName;

    /**
     * Integer rather than int, so a stage can exist without a rank and the column can hold null.
     */
    @Column(name = "rank")
    private Integer rank;

    @Column(name = "gender")
    private boolean gender;

    /**
     * StageRepository.findByStatus filters on this flag. As a primitive it defaults to false on a
     * new instance.
     */
    @Column(name = "status")
    private boolean status;

    @Column(name = "note")
    private String note;

    // The model entity com.obsania.data.ingestion.model.Object, not java.lang.Object
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "object_id")
    @ToString.Exclude
    private Object object;

    /**
     * The department is held only as its id string, not as a mapped relation, and
     * StageRepository.findStageByDepartmentId matches on this exact value.
     */
    @Column(name = "department_id")
    private String departmentId;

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
