/*
 * Converts a library deassignment notice into a LibraryDeassignedEvent built from the caller's
 * event id and name.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.LibraryDeassignedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class LibraryDeassignedSse extends SseEvent {
    public String name;

    @Override
    public WpsEvent convert(String eventId) {
        return new LibraryDeassignedEvent(eventId, name);
    }
}
