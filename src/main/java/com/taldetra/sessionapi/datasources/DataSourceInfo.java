/*
 * Read-only contract for a data source, exposing its name, description and DataSourceType.
 */
package com.taldetra.sessionapi.datasources;

public interface DataSourceInfo {
	String getName();

	String getDescription();

	DataSourceType getType();
}
