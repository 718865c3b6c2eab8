package com.taldetra.sessionapi.event;

/**
 * A WpsUiListener is the event listener for {@link WpsUiEvent}. {@link WpsUiEvent} "fires"
 * an occurrence that occurs with a {@link WpsUiAttachedComponent}.
 */
public interface WpsUiListener {
	/**
	 * Receives UI events; branch on type through accept with a WpsUiEventVisitor.
	 */
	void event(WpsUiEvent associatedEvent);
	
}
