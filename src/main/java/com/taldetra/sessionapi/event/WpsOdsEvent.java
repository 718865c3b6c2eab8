package com.taldetra.sessionapi.event;

/**
 * A WpsOdsEvent represents an event that occurs with a WpsOdsDestination.
 * 
 */
@SuppressWarnings("serial")
public abstract class WpsOdsEvent extends WpsEvent {

	public WpsOdsEvent(String id) {
		super(id);
	}

	/**
	 * Each concrete ODS event implements this so a visitor can handle it by type.
	 */
	public abstract void accept(WpsOdsEventVisitor visitor);
}
