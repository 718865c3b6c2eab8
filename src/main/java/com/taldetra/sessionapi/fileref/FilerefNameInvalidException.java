/*
 * Session error for an invalid fileref name; getFileRefName reads the fileref_name string
 * extension supplied through the constructor's extensions map.
 */
package com.taldetra.sessionapi.fileref;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class FilerefNameInvalidException extends WpsSessionException {
	private static final long serialVersionUID = 7651761966795659269L;

	public FilerefNameInvalidException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}

	public String getFileRefName() {
		return getStringExtension("fileref_name");
	}
}
