/*
 * Spring Data repository for the model Object entity. It spells the entity type with its full
 * package name so it is not mixed up with java.lang.Object.
 */
package com.obsania.data.ingestion.repository;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ObjectRepository extends JpaRepository<com.obsania.data.ingestion.model.Object, Long> {

    List<com.obsania.data.ingestion.model.Object> findAll();

    com.obsania.data.ingestion.model.Object findByObjectId(String objectId);

    @Transactional
    Long deleteObjectByObjectId(String objectId);

    /**
     * Filters on the objectTraining flag, for example passing true returns only objects marked for
     * training.
     */
    List<com.obsania.data.ingestion.model.Object> findByObjectTraining(Boolean objectTraining);

    /**
     * Returns objects whose linkedObject value equals the given string.
     */
    List<com.obsania.data.ingestion.model.Object> findByLinkedObject(String linkedObject);
}
