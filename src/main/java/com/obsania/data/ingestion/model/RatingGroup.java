/*
 * Maps one row of the RatingGroup table and owns a list of RatingItem rows joined on
 * rating_group_id. Because of cascade ALL, persisting, merging or removing a group carries the
 * same operation to its items.
 */
package com.obsania.data.ingestion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Table(name = "RatingGroup")
@Entity
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class RatingGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "rating_group_id", unique = true, nullable = false)
    private String ratingGroupId;

    @Column(name = "rating_group_name", nullable = false)
    private String ratingGroupName;

    @Column(name = "note")
    private String note;

	/**
	 * RatingItem maps the same rating_group_id column through its ratingGroup field, so both sides
	 * describe one foreign key. The list starts empty with the no-args constructor, while the
	 * all-args constructor stores whatever list it receives, including null.
	 */
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@JoinColumn(name = "rating_group_id")
	@ToString.Exclude
    private List<RatingItem> ratingItems = new ArrayList<>();
    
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
