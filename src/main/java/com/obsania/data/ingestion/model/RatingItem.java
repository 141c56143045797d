/*
 * Maps one row of the RatingItem table, linking it lazily to a RatingGroup, a RatingType and an
 * Object through three foreign-key columns. The rating_group_id column is also the join column of
 * RatingGroup.ratingItems, so an item reaches its group from either side.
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

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Table(name = "RatingItem")
@Entity
@Setter
@Getter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class RatingItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "rating_item_id", unique = true, nullable = false)
    private String ratingItemId;

    @Column(name = "rating_item_name", nullable = false)
    private String ratingItemName;
    
	/**
	 * Marked lazy, so the group need not be loaded together with the item.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="rating_group_id")
    @ToString.Exclude
    private RatingGroup ratingGroup; 
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "rating_type_id")
	@ToString.Exclude
	private RatingType ratingType;
    
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name="object_id")
    @ToString.Exclude
    private Object object;
    
	/**
	 * This is a boxed Boolean, so null is stored as its own value, distinct from false.
	 */
	@Column(name = "status")
	private Boolean status;
	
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
