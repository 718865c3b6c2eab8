/*
 * Enumerates the three session states that WpsSession.getState returns.
 */
package com.taldetra.sessionapi;

public enum SessionState {
	UNINITIALISED,
	IDLE,
	BUSY
}
