/*
 * Converts between the Document entity and its two DTO forms by copying each field through getters
 * and setters onto a newly built target. Every method returns null for a null argument, so callers
 * handle a null result. The DocumentDto pair copies version in both directions, while the
 * DocumentUpgradeDto pair never touches version, so a trip through the upgrade form drops it. As a
 * @Component implementing DocumentMapper, it can be injected wherever that interface is requested.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.DocumentDto;
import com.obsania.data.ingestion.dto.DocumentUpgradeDto;
import com.obsania.data.ingestion.model.Document;

import org.springframework.stereotype.Component;

@Component
public class DocumentMapperImpl implements DocumentMapper {

    /**
     * Copies the four audit fields plus id, name, version, group, assignment and note.
     */
    @Override
    public DocumentDto documentToDocumentDto(Document document) {
        if(document == null) {
            return null;
        } else {
            DocumentDto documentDto = new DocumentDto();
            documentDto.setCreated(document.getCreated());
            documentDto.setCreatedBy(document.getCreatedBy());
            documentDto.setUpdated(document.getUpdated());
            documentDto.setUpdatedBy(document.getUpdatedBy());
            documentDto.setDocumentId(document.getDocumentId());
            documentDto.setDocumentName(document.getDocumentName());
            // Version is carried over here, unlike in documentToDocumentUpgradeDto.
            documentDto.setVersion(document.getVersion());
            documentDto.setGroupId(document.getGroupId());
            documentDto.setAssignmentId(document.getAssignmentId());
            documentDto.setNote(document.getNote());
            return documentDto;
        }
    }

    /**
     * Inverse of documentToDocumentDto over the same ten fields, so an entity converted to a
     * DocumentDto and back keeps those values.
     */
    @Override
    public Document documentDtoToDocument(DocumentDto documentDto) {
        if(documentDto == null) {
            return null;
        } else {
            Document document = new Document();
            document.setDocumentId(documentDto.getDocumentId());
            document.setVersion(documentDto.getVersion());
            document.setDocumentName(documentDto.getDocumentName());
            document.setGroupId(documentDto.getGroupId());
            document.setAssignmentId(documentDto.getAssignmentId());
            document.setNote(documentDto.getNote());
            document.setCreated(documentDto.getCreated());
            document.setCreatedBy(documentDto.getCreatedBy());
            document.setUpdated(documentDto.getUpdated());
            document.setUpdatedBy(documentDto.getUpdatedBy());
            return document;
        }
    }

    /**
     * Copies the same fields as documentToDocumentDto except version; for a Document at version 3,
     * the result gets no version from this method.
     */
    @Override
    public DocumentUpgradeDto documentToDocumentUpgradeDto(Document document) {
        if(document == null) {
            return null;
        } else {
            DocumentUpgradeDto documentUpgradeDto = new DocumentUpgradeDto();
            documentUpgradeDto.setCreated(document.getCreated());
            documentUpgradeDto.setCreatedBy(document.getCreatedBy());
            documentUpgradeDto.setUpdated(document.getUpdated());
            documentUpgradeDto.setUpdatedBy(document.getUpdatedBy());
            documentUpgradeDto.setDocumentId(document.getDocumentId());
            documentUpgradeDto.setDocumentName(document.getDocumentName());
            documentUpgradeDto.setGroupId(document.getGroupId());
            documentUpgradeDto.setAssignmentId(document.getAssignmentId());
            documentUpgradeDto.setNote(document.getNote());
            return documentUpgradeDto;
        }
    }

    /**
     * Builds a Document without calling setVersion, so its version stays at whatever a newly
     * constructed Document holds.
     */
    @Override
    public Document documentUpgradeDtoToDocument(DocumentUpgradeDto documentUpgradeDto) {
        if(documentUpgradeDto == null) {
            return null;
        } else {
            Document document = new Document();
            document.setDocumentId(documentUpgradeDto.getDocumentId());
            document.setDocumentName(documentUpgradeDto.getDocumentName());
            document.setGroupId(documentUpgradeDto.getGroupId());
            document.setAssignmentId(documentUpgradeDto.getAssignmentId());
            document.setNote(documentUpgradeDto.getNote());
            document.setCreated(documentUpgradeDto.getCreated());
            document.setCreatedBy(documentUpgradeDto.getCreatedBy());
            document.setUpdated(documentUpgradeDto.getUpdated());
            document.setUpdatedBy(documentUpgradeDto.getUpdatedBy());
            return document;
        }
    }
}
