/*
 * Turns a fileref assignment notice into a FilerefAssignedEvent carrying the caller's event id and
 * the fileref name.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.FilerefAssignedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class FilerefAssignedSse extends SseEvent {
    public String name;

    @Override
    public WpsEvent convert(String eventId) {
        return new FilerefAssignedEvent(eventId, name);
    }
}
