/*
 * Spring Data repository for RatingGroup with a native lookup and a JPQL bulk delete, both by
 * rating group id.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.RatingGroup;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface RatingGroupRepository extends JpaRepository<RatingGroup, String> {

  /**
   * The native SQL runs against the RatingGroup table. With no match the method returns null.
   */
  @Query(value = "SELECT * FROM RatingGroup WHERE rating_group_id = ?1", nativeQuery = true)
  RatingGroup findRatingGroupByRatingGroupId(String ratingGroupId);

  @Modifying
  @Transactional
  @Query("delete from RatingGroup where rating_group_id = ?1")
  void deleteRatingGroupByRatingGroupId(String ratingGroupId);
}
