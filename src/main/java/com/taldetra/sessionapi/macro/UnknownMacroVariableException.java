/*
 * Exception raised when a named macro variable does not exist, carrying the message and extensions
 * through WpsSessionException.
 */
package com.taldetra.sessionapi.macro;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * We tried to access a #MacroVariable that doesn't exist.
 * 
 */
public class UnknownMacroVariableException  extends WpsSessionException {
	private static final long serialVersionUID = -1590287548159141822L;

	public UnknownMacroVariableException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}
	
	/**
	 * The name is read through the superclass's getStringExtension under the "variable_name" key.
	 */
	public String getVariableName() {
		return getStringExtension("variable_name");
	}
}
