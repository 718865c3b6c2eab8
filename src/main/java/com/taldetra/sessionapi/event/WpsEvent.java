package com.taldetra.sessionapi.event;

/**
 * An event from a WPS session.
 */
public abstract class WpsEvent {
	/**
	 * Source ID shared by every event. It is stored as given and never changed.
	 */
	private final String id;

	public WpsEvent(String id) {
		this.id = id;
	}

	public String getID() {
		return id;
	}

	public abstract void accept(WpsEventVisitor visitor);
}
