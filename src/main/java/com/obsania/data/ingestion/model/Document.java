/*
 * Maps one row of the Document table, identified by the pair of document ID and version, so each
 * version of a document is its own row. DocumentKey mirrors that pair for lookups by id. Each row
 * lazily references an Object entity through object_id. Lombok generates the accessors, both
 * constructors and toString.
 */
package com.obsania.data.ingestion.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Table(name = "Document")
@Entity
@IdClass(DocumentKey.class)
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class Document implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Together with version, this forms the composite key, and both fields must keep the names and
     * types declared in DocumentKey.
     */
    @Id
    @Column(name = "document_id", nullable = false)
    private String documentId;

    @Id
    @Column(name = "version", nullable = false)
    private int version;

    @Column(name = "document_name", nullable = false)
    private String documentName;

    /**
     * Object here is this package's entity, not java.lang.Object, and it is marked for lazy
     * fetching.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "object_id")
    @ToString.Exclude
    private Object object;

    @Column(name="group_id", nullable = false)
    private String groupId;
    
    @Column(name="assignment_id", nullable = false)
    private String assignmentId;
   
    @Column(name = "path", nullable = false)
    private String path;

    @Column(name = "note")
    private String note;
    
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
