/*
 * Signals that a macro variable is automatic; it adds no state and passes the message and
 * extensions map straight to WpsSessionException.
 */
package com.taldetra.sessionapi.macro;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * The #MacroVariable is an automatic one.
 * 
 */
public class AutomaticMacroVariableException extends WpsSessionException {
	private static final long serialVersionUID = 7867762644861142596L;

	public AutomaticMacroVariableException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}
}
