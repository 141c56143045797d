/*
 * Maps one row of the Level table, keyed by an integer ID, with a name and audit columns. Lombok
 * supplies the accessors, constructors and toString.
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

@Table(name = "Level")
@Entity
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class Level implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No generator is declared, so the caller assigns the ID. As a primitive int it is 0, not
     * null, when it was never set.
     */
    @Id
    @Column(name = "level_id", unique = true, nullable = false)
    private int levelId;

    @Column(name = "level_name")
    private String levelName;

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
