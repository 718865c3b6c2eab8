package com.taldetra.sessionapi.macro;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * The #MacroVariable is a read only one, so
 * it cannot be written or deleted.
 * 
 */
public class ReadOnlyMacroVariableException  extends WpsSessionException {
	private static final long serialVersionUID = -548775985672339289L;

	public ReadOnlyMacroVariableException(String message, Map<String, Object> extensions) {
		super(message, extensions);
	}	
	
	/**
	 * Name of the variable whose write or delete was refused, taken from the "variable_name"
	 * extension.
	 */
	public String getVariableName() {
		return getStringExtension("variable_name");
	}
}
