package com.taldetra.sessionapi;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for exceptions thrown by WPS Session API operations.
 * <p>
 * These exceptions indicate a problem executing an API operation and not an
 * error in a submitted program.
 */
public class WpsSessionException extends RuntimeException {
	/**
	 * Serialized form identifier for this exception class.
	 */
	private static final long serialVersionUID = 4789664677404757512L;

	/**
	 * Stays null unless the extensions constructor is used. hasExtensions, getExtension and
	 * getStringExtension all handle null.
	 */
	private Map<String, Object> extensions;

	public WpsSessionException() {
		super();
	}

	public WpsSessionException(String message) {
		super(message);
	}
	
	public WpsSessionException(String message, Map<String, Object> extensions) {
		super(message);
		// Stored by reference, so later changes to the caller's map, such as one returned by
		// ExtensionBuilder.build, show through.
		this.extensions = extensions;
	}

	public WpsSessionException(Throwable cause) {
		super(cause);
	}

	public WpsSessionException(String message, Throwable cause) {
		super(message, cause);
	}

	public WpsSessionException(String message, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public boolean hasExtensions() {
		// A null map and an empty map both count as having no extensions.
		return extensions != null && !extensions.isEmpty();
	}

	/**
	 * Returns the extensions attached to this exception.
	 * 
	 * @return The extensions map, or null if none were provided
	 */
	public Map<String, Object> getAllExtensions() {
		return extensions;
	}

	/**
	 * Returns the requested extension if it exists.
	 * 
	 * @param name The extension name
	 * @return The extension value, or null if there is none
	 */
	public Object getExtension(String name) {
		if (extensions == null)
			return null;
		return extensions.get(name);
	}
	
	protected String getStringExtension(String name) {
		if (extensions == null)
			return null;
		// The cast throws ClassCastException if the value stored under name is not a String.
		return (String)extensions.get(name);
	}
	
	public static class ExtensionBuilder {
		/**
		 * HashMap accepts a null name and null values, and a repeated name replaces the earlier
		 * value.
		 */
		final Map<String, Object> extensions = new HashMap<String, Object>();
		
		public ExtensionBuilder withExtension(String name, Object value) {
			extensions.put(name, value);
			return this;
		}

		public Map<String, Object> build() {
			// Returns the builder's own map, not a copy, so further withExtension calls change
			// maps already handed out.
			return extensions;
		}
	}
	
	public static ExtensionBuilder extensionBuilder() {
		return new ExtensionBuilder();
	}
}
