/*
 * Spring Data repository for RatingType that finds one type by its string id.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.RatingType;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RatingTypeRepository extends JpaRepository<RatingType, String> {

  /**
   * The returned type's ratingItems are lazily fetched, so they load on first access.
   */
  RatingType findByRatingTypeId(String ratingTypeId);
}
