/*
 * Spring Data repository for Department that finds departments by their string id and deletes them
 * by that id.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.Department;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface DepartmentRepository extends JpaRepository<Department, Long> {
    List<Department> findAll();

    Department findByDepartmentId(String departmentId);

    /**
     * A derived delete that loads the matching rows and removes them, returning how many were
     * removed, for example 0 when the id is unknown.
     */
    @Transactional
    Long deleteDepartmentByDepartmentId(String departmentId);
}
