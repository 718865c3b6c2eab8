/*
 * Enumerates the two data source kinds, each printing as its display name through toString.
 */
package com.taldetra.sessionapi.datasources;

public enum DataSourceType {
	USER("User"), SYSTEM("System");

	private final String typeName;

	private DataSourceType(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return typeName;
	}

	/**
	 * Matches the display name ignoring case, so "user" gives USER; an unknown or null name
	 * returns null.
	 */
	public static DataSourceType fromString(String name) {
		for (DataSourceType type : DataSourceType.values()) {
			if (type.toString().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
