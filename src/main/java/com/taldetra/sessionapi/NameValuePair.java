package com.taldetra.sessionapi;

/**
 * A name with its value, as used for options, environment variables and properties; the value may be null.
 */
public class NameValuePair {
	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
