package com.taldetra.sessionapi.environment;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * The message and extensions map go unchanged to WpsSessionException.
 */
public class SetCurrentDirectoryInvalidPathException extends WpsSessionException {

	private static final long serialVersionUID = -5097368996504470162L;

	public SetCurrentDirectoryInvalidPathException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}
}
