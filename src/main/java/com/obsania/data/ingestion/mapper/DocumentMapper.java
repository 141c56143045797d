/*
 * MapStruct contract converting a Document entity to and from two DTO shapes, the full DocumentDto
 * and the DocumentUpgradeDto, with a Spring-bean implementation.
 */
package com.obsania.data.ingestion.mapper;

import com.obsania.data.ingestion.dto.DocumentDto;
import com.obsania.data.ingestion.dto.DocumentUpgradeDto;
import com.obsania.data.ingestion.model.Document;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface DocumentMapper {

    DocumentDto documentToDocumentDto(Document document);

    Document documentDtoToDocument(DocumentDto documentDto);

    DocumentUpgradeDto documentToDocumentUpgradeDto(Document document);

    Document documentUpgradeDtoToDocument(DocumentUpgradeDto documentUpgradeDto);
}
