/*
 * Converts a library assignment notice into a LibraryAssignedEvent built from the caller's event
 * id and name.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.LibraryAssignedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class LibraryAssignedSse extends SseEvent {
    public String name;

    @Override
    public WpsEvent convert(String eventId) {
        return new LibraryAssignedEvent(eventId, name);
    }
}
