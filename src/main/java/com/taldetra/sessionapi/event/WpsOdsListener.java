package com.taldetra.sessionapi.event;

/**
 * A WpsOdsListener is the event listener for {@link WpsOdsEvent}. {@link WpsOdsEvent}
 * "fires" an occurrence that occurs with a {@link WpsOdsDestination} and an associated
 * {@link WpsOdsListener} handles these events.
 */
public interface WpsOdsListener {
	/**
	 * Receives ODS events; branch on type through accept with a WpsOdsEventVisitor.
	 */
	void event(WpsOdsEvent associatedEvent);
}
