/*
 * Spring Data repository for RatingItem that lists all rating items or finds one by its string id.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.RatingItem;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface RatingItemRepository extends JpaRepository<RatingItem, String> {

    List<RatingItem> findAll();

    /**
     * Returns null when no item has this id.
     */
    RatingItem findByRatingItemId(String ratingItemId);
}
