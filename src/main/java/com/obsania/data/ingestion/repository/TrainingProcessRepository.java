/*
 * Spring Data repository for TrainingProcess that lists every process version, finds or deletes
 * one version, and lists the versions stored for a process id.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.TrainingProcess;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface TrainingProcessRepository extends JpaRepository<TrainingProcess, Long> {

    List<TrainingProcess> findAll();

    /**
     * Removes just the row for this id and version and leaves the other versions of the same
     * process in place.
     */
    @Transactional
    Long deleteByProcessIdAndVersion(String processId, int version);

    /**
     * A native query on the Process table that returns one version number per row in no set order,
     * or an empty list for an unknown id.
     */
    @Query(value = "SELECT version FROM Process WHERE process_id = ?1", nativeQuery = true)
    List<Integer> getVersionByProcessId(String processId);

    /**
     * Returns null when that id and version pair does not exist.
     */
    TrainingProcess findByProcessIdAndVersion(String processId, int version);

    /**
     * Versions upgraded without a new file keep the path of the version before, so a file may
     * belong to several rows.
     */
    long countByPath(String path);
}
