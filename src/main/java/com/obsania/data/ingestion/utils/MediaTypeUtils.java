/* Picks the content type of a download from its file name, application/octet-stream when the name tells none. */
package com.obsania.data.ingestion.utils;

import javax.servlet.ServletContext;

import org.springframework.http.MediaType;

public final class MediaTypeUtils {
	private MediaTypeUtils() {
	}

	public static MediaType getMediaTypeForFileName(ServletContext servletContext, String fileName) {
		String mimeType = servletContext.getMimeType(fileName);
		return mimeType == null ? MediaType.APPLICATION_OCTET_STREAM : MediaType.parseMediaType(mimeType);
	}
}
