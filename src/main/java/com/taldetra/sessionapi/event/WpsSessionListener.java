package com.taldetra.sessionapi.event;

/**
 * <p>
 * The WpsSessionListener interface should be implemented to handle events that are thrown from the
 * {@link WpsSession}.
 */
public interface WpsSessionListener {
	/**
	 * Takes the base WpsEvent type, so any event subclass may arrive here.
	 */
	void event(WpsEvent associatedEvent);
	
}
