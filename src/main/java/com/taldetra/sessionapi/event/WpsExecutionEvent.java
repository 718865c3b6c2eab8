package com.taldetra.sessionapi.event;

/**
 * Base class for WPS session events that are passed to an
 * {@link WpsExecutionListener}.
 */
public abstract class WpsExecutionEvent extends WpsEvent {
	public WpsExecutionEvent(String id) {
		super(id);
	}

	/**
	 * Subclasses must also dispatch through the narrower execution-event visitor.
	 */
	public abstract void accept(WpsExecutionEventVisitor visitor);
}
