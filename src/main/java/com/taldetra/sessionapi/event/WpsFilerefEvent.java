package com.taldetra.sessionapi.event;

/**
 * Base class for fileref events.
 */
public abstract class WpsFilerefEvent extends WpsEvent {
	public WpsFilerefEvent(String id) {
		super(id);
	}

	/**
	 * Subclasses must also dispatch through the fileref-specific visitor, not only the general
	 * one.
	 */
	public abstract void accept(WpsFilerefEventVisitor visitor);
}
