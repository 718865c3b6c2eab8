package com.taldetra.sessionapi.event;

/**
 * WpsFilerefListener is the event listener for {@link WpsFilerefEvent}. {@link WpsFilerefEvent} "fires" an
 * occurrence associated with a fileref.
 */
public interface WpsFilerefListener {
    /**
     * Receives each fileref event passed to this listener.
     */
    void event(WpsFilerefEvent associatedEvent);
}
