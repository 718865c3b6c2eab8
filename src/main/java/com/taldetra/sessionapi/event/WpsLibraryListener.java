package com.taldetra.sessionapi.event;

/**
 * WpsLibraryListener is the event listener for {@link WpsLibraryEvent}. {@link WpsLibraryEvent}
 * "fires" an occurrence that occurs with a {@link WpsLibref} and an associated 
 * {@link WpsLibraryListener} handles these events.
 */
public interface WpsLibraryListener {
	/**
	 * Receives library events; branch on type through accept with a WpsLibraryEventVisitor.
	 */
	void event(WpsLibraryEvent associatedEvent);
	
}
