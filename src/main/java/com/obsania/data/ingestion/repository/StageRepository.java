/*
 * Spring Data repository for Stage that finds stages by id, status flag or department id, lists
 * them all and deletes one by id.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.Stage;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StageRepository extends JpaRepository<Stage, Long> {
    List<Stage> findAll();

    Stage findByStageId(String id);

    /**
     * Matches the primitive status column, for example passing true returns only stages whose flag
     * is set.
     */
    List<Stage> findByStatus(boolean status);

    /**
     * Compares against the plain departmentId string column on Stage.
     */
    List<Stage> findStageByDepartmentId(String departmentId);

    @Transactional
    Long deleteStageByStageId(String stageId);
}
