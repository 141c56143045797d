/*
 * Declares document operations keyed by a document id plus an int version. They cover creating a
 * document, upgrading it to a new version, fetching the latest or a given version, validating, two
 * shapes of paged listing, single and bulk deletion, and file download. Bulk calls take a KeyDto,
 * and the bulk check returns IdVersionDto pairs. The declared exceptions vary: createDocument
 * declares only IOException, several version-keyed methods declare no checked exception, and the
 * filters add Jackson and IO exceptions.
 */
package com.obsania.data.ingestion.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.IdVersionDto;
import com.obsania.common.dto.KeyDto;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.data.ingestion.dto.DocumentDto;
import com.obsania.data.ingestion.dto.DocumentListingDto;
import com.obsania.data.ingestion.dto.DocumentUpgradeDto;
import com.obsania.data.ingestion.dto.ViewDocumentFilterDto;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.Resource;

public interface DocumentService {

	/**
	 * Get all document
	 *
	 * @return List<DocumentDto>
	 * @throws SviException
	 */
	List<DocumentDto> getAll() throws SviException;

	/**
	 * Create Document
	 *
	 * @param documentDto
	 * @param req
	 * @return DocumentDto
	 * @throws IOException
	 */
	DocumentDto createDocument(DocumentDto documentDto, HttpServletRequest req) throws IOException;

	/**
	 * Find latest document by document id
	 *
	 * @param documentId
	 * @return DocumentDto
	 * @throws SviException
	 */
	DocumentDto findLatestDocumentByDocumentId(String documentId) throws SviException;

	/**
	 * Find document by document id and version
	 *
	 * @param documentId
	 * @param version
	 * @return DocumentDto
	 */
	DocumentDto findByDocumentIdAndVersion(String documentId, int version);

	/**
	 * Check object is using in document
	 *
	 * @param objectId
	 * @return boolean
	 */
	boolean isObjectUsingInDocument(String objectId) throws SviException;

	/**
	 * Validate document
	 *
	 * @param documentDto
	 * @return List
	 * @throws SviException
	 */
	List<Boolean> validateDocument(DocumentDto documentDto) throws SviException;

	/**
	 * Filter document
	 *
	 * @param filter
	 * @param page
	 * @param size
	 * @param sortBy
	 * @param sortType
	 * @return Page of DocumentListingDto
	 * @throws SviException
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	PageDto<DocumentListingDto> filterDocument(String filter, int page, int size, String sortBy, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

	/**
	 * Upgrade version document
	 *
	 * @param documentUpgradeDto
	 * @param req
	 * @return DocumentDto
	 * @throws IOException
	 * @throws SviException
	 */
	DocumentDto upgradeVersionDocument(DocumentUpgradeDto documentUpgradeDto, HttpServletRequest req)
			throws IOException, SviException;

	/**
	 * Validate upgrade document
	 *
	 * @param documentUpgradeDto
	 * @return List<Boolean>
	 * @throws SviException
	 */
	List<Boolean> validateUpgradeDocument(DocumentUpgradeDto documentUpgradeDto) throws SviException;

	/**
	 * A second paged listing over documents that returns ViewDocumentFilterDto rows instead of
	 * DocumentListingDto. Its parameters and declared exceptions match filterDocument.
	 */
	PageDto<ViewDocumentFilterDto> filterViewDocument(String filter, int page, int size, String sortBy, String sortType)
			throws SviException, JsonParseException, JsonMappingException, IOException;

	/**
	 * Returns a Spring Resource for the given file name and declares no checked exception. The
	 * download in TrainingProcessService, by contrast, declares IOException.
	 */
	Resource downloadFile(String fileName);

	/**
	 * Deletes one document identified by id and version together and returns a Long. It declares
	 * no checked exception, unlike the bulk delete.
	 */
	Long deleteByDocumentByIdAndVersion(String documentId, int version, HttpServletRequest req);

	/**
	 * Checks a bulk delete given as a KeyDto and returns id and version pairs as IdVersionDto.
	 */
	List<IdVersionDto> validateDeleteMultipleDocument(KeyDto documentDto) throws SviException;

	/**
	 * Bulk delete taking the same KeyDto as validateDeleteMultipleDocument and returning a Long.
	 */
	Long deleteMultipleDocuments(KeyDto documentDto, HttpServletRequest req) throws SviException;

	/**
	 * Takes only a file name and returns a boolean. It does not return file content as
	 * downloadFile does.
	 */
	boolean checkFileVersionExistInDb(String fileName);

}
