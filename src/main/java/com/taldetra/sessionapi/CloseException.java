package com.taldetra.sessionapi;

import java.util.Map;

/**
 * Exception thrown on failure to close a session.
 */
public class CloseException extends WpsSessionException {
	/**
	 * Serialized form identifier for this exception class.
	 */
	private static final long serialVersionUID = -1547752265401885646L;

	/**
	 * The extensions map is kept by reference rather than copied, and null is allowed.
	 */
	public CloseException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}
}
