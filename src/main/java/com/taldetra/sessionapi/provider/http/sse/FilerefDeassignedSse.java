/*
 * Turns a fileref deassignment notice into a FilerefDeassignedEvent holding the caller's event id
 * and the name field.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.FilerefDeassignedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class FilerefDeassignedSse extends SseEvent {
    public String name;

    @Override
    public WpsEvent convert(String eventId) {
        return new FilerefDeassignedEvent(eventId, name);
    }
}
