/*
 * Persists a rating category that owns a list of rating items and records who created and last
 * updated it and when. The category and its items are saved and removed together.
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

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

@Table(name = "RatingType")
@Entity
@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class RatingType implements Serializable {


  private static final long serialVersionUID = 1L;

  @Id
  @Column(name = "rating_type_id", unique = true, nullable = false)
  private String ratingTypeId;

  @Column(name = "rating_type_name", nullable = false)
  private String ratingTypeName;

  /**
   * The join column sits on the RatingItem table. With CascadeType.ALL, saving or deleting a
   * RatingType also saves or deletes its items. The no-argument constructor starts with an empty
   * list, but the all-arguments constructor stores whatever list it is given.
   */
  @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
  @JoinColumn(name = "rating_type_id")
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
