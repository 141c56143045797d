/*
 * Spring Data repository for versioned Document rows. It looks documents up by id and version,
 * finds the highest stored version and deletes a single version.
 */
package com.obsania.data.ingestion.repository;

import com.obsania.data.ingestion.model.Document;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;

@Repository
public interface DocumentRepository extends JpaRepository<Document, Long> {

    /**
     * Returns every stored version for the id.
     */
    List<Document> findByDocumentId(String docId);

    Document findByDocumentIdAndVersion(String docId, Integer version);

    /**
     * coalesce turns an empty result into 0, so an unknown id gives 0 while versions 1, 2 and 3
     * give 3.
     */
    @Query("SELECT coalesce(MAX(version), 0) AS version FROM Document WHERE document_id = ?1")
    int getMaxVersionByDocumentId(String docId);

    @Transactional
    Long deleteByDocumentIdAndVersion(String documentId, int version);

    /**
     * Versions upgraded without a new file keep the path of the version before, so a file may
     * belong to several rows.
     */
    long countByPath(String path);
}
