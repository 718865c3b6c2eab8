package com.taldetra.sessionapi.info;

/**
 * Describes the server process: execution host and process id, both as strings.
 */
public interface ServerInfo {

	/**
	 * Obtain the name of the WPS SERVER (node).
	 *
	 * @return WPS Server execution host.
	 */
	String getExecutionHost();

	/**
	 * Obtain the processId for WPS SERVER.
	 *
	 * @return WPS Server processId.
	 */
	String getProcessId();
}
