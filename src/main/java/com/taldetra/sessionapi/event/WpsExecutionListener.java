/*
 * Callback receiving each execution event as its WpsExecutionEvent base type.
 */
package com.taldetra.sessionapi.event;

public interface WpsExecutionListener {
	void event(WpsExecutionEvent event);
}
