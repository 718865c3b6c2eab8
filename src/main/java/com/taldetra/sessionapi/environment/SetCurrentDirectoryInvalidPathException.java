package com.taldetra.sessionapi.environment;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * The JSON text and context map go unchanged to WpsSessionException.
 */
public class SetCurrentDirectoryInvalidPathException extends WpsSessionException {

	private static final long serialVersionUID = -5097368996504470162L;

	public SetCurrentDirectoryInvalidPathException(String json, Map<String, Object> context) {
		super(json, context);
	}
}
