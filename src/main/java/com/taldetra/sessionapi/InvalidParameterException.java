package com.taldetra.sessionapi;

import java.util.Map;

/**
 * Exception thrown when the value of a parameter passed to a method was not 
 * valid.
 */
public class InvalidParameterException extends WpsSessionException {
	/**
	 * Serialized form identifier for this exception class.
	 */
	private static final long serialVersionUID = 3129371166773639285L;

	/**
	 * The extensions map is passed up unchanged, so later changes to it remain visible through the
	 * exception.
	 */
	public InvalidParameterException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}
}
