/*
 * Maps one row of the Department table, keyed by a string ID, with a required name, an optional note
 * and audit columns. Lombok supplies the accessors, constructors and toString.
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

@Table(name = "Department")
@Entity
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class Department implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so each Department must be given its ID before it is saved.
     */
    @Id
    @Column(name = "department_id", unique = true, nullable = false)
    private String departmentId;

    @Column(name = "department_name", nullable = false)
    private String departmentName;

    @Column(name = "note")
    private String note;

    /**
     * This is a Spring Data audit marker, and no code in this class sets the value itself.
     */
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
