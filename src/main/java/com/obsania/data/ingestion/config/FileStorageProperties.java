/* The file.* settings: uploadDir is the folder under which uploaded files are kept, one subfolder a kind. */
package com.obsania.data.ingestion.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

import lombok.Getter;
import lombok.Setter;

@ConfigurationProperties(prefix = "file")
@Getter
@Setter
public class FileStorageProperties {
	private String uploadDir;
}
