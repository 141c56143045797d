/*
 * Keeps uploaded files under the upload folder of the settings, in one subfolder a kind: documents
 * in svi-document (the default of the one-argument forms), training processes in
 * svi-training-process. A file is stored as <id>_<version>.<extension of the upload>.
 */
package com.obsania.data.ingestion.service;

import com.obsania.data.ingestion.config.FileStorageProperties;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileStorageService {
	private static final String DOCUMENT_FOLDER = "svi-document";

	private final Path uploadDir;

	public FileStorageService(FileStorageProperties fileStorageProperties) {
		this.uploadDir = Paths.get(fileStorageProperties.getUploadDir()).toAbsolutePath().normalize();
	}

	public String storeFile(MultipartFile file, String id, int version, String folder) throws IOException {
		String extension = StringUtils.getFilenameExtension(file.getOriginalFilename());
		String fileName = id + "_" + version + (extension == null ? "" : "." + extension);
		Path target = Paths.get(getPath(fileName, folder));
		Files.createDirectories(target.getParent());
		try (InputStream in = file.getInputStream()) {
			Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
		}
		return fileName;
	}

	public String getPath(String fileName) {
		return getPath(fileName, DOCUMENT_FOLDER);
	}

	public String getPath(String fileName, String folder) {
		return uploadDir.resolve(folder).resolve(fileName).toString();
	}

	/** The stored file, or null when there is none of that name. */
	public Resource downloadFile(String fileName) {
		return downloadFile(fileName, DOCUMENT_FOLDER);
	}

	public Resource downloadFile(String fileName, String folder) {
		Resource resource = new FileSystemResource(getPath(fileName, folder));
		return resource.exists() ? resource : null;
	}

	public void deleteFile(String fileName) throws IOException {
		deleteFile(fileName, DOCUMENT_FOLDER);
	}

	public void deleteFile(String fileName, String folder) throws IOException {
		Files.deleteIfExists(Paths.get(getPath(fileName, folder)));
	}
}
