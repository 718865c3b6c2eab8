/*
 * Session error for a failed fileref assignment; getReason and getFileRefName read the reason and
 * fileref_name string extensions from the map given to the constructor.
 */
package com.taldetra.sessionapi.fileref;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class FilerefAssignException extends WpsSessionException {
	private static final long serialVersionUID = -7561724815284004161L;

	public FilerefAssignException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}

	public String getReason() {
		return getStringExtension("reason");
	}

	public String getFileRefName() {
		return getStringExtension("fileref_name");
	}
}
