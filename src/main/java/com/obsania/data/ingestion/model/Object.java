/*
 * Maps one row of the Object table, keyed by a string ID, which Document and RatingItem reference
 * through their object_id columns. Inside this package the class name hides java.lang.Object, so
 * an unqualified Object means this entity.
 */
package com.obsania.data.ingestion.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Table(name = "Object")
@Entity
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class Object implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "object_id", unique = true, nullable = false)
    private String objectId;

    @Column(name = "object_name")
    private String objectName;

    @Column(name = "note")
    private String note;

    /**
     * This is a boxed Boolean, so the column can hold null as a third state besides true and
     * false.
     */
    @Column(name = "is_object_training")
    private Boolean objectTraining;
    
    /**
     * Stored as plain text, not as a JPA relation.
     */
    @Column(name = "linked_object")
    private String linkedObject;
    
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
