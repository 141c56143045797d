/*
 * Spring Data repository for Level that only lists all rows.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.Level;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface LevelRepository extends JpaRepository<Level, Long> {

    List<Level> findAll();

}
