/*
 * Spring Data repository for Phase, keyed by String, that finds and deletes a phase by its id.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.Phase;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PhaseRepository extends JpaRepository<Phase, String> {

    Phase findByPhaseId(String id);

    /**
     * Returns the number of rows removed.
     */
    @Transactional
    Long deleteByPhaseId(String id);
}
