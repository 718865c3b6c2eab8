package com.taldetra.sessionapi.event;

/**
 * A WpsLibraryEvent represents event(s) that occur with a {@link WpsLibref}.
 *
 */
@SuppressWarnings("serial")
public abstract class WpsLibraryEvent extends WpsEvent {
	
	public WpsLibraryEvent(String id) {
		super(id);
	}

    /**
     * Each concrete library event implements this so a visitor can handle it by type.
     */
    public abstract void accept(WpsLibraryEventVisitor visitor);

}
