/*
 * Returns a user's answer to a UI request, keyed by its request id.
 */
package com.taldetra.sessionapi.event;

public interface UiResponder {
	public void send(long requestId, String response);
}
