/*
 * Session error for an invalid fileref access method; getAccessMethodName reads the
 * access_method_name string extension from the extensions map given at construction.
 */
package com.taldetra.sessionapi.fileref;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class FilerefAccessMethodInvalidException extends WpsSessionException {
	private static final long serialVersionUID = -375684802451240738L;

	public FilerefAccessMethodInvalidException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}

	public String getAccessMethodName() {
		return getStringExtension("access_method_name");
	}
}
