/*
 * Produces an OdsTableAddedEvent from the caller's event id, destination id, print path and link.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.OdsTableAddedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class OdsTableAddedSse extends SseEvent {
    public String printPath;
    public String destinationId;
    public String link;

    @Override
    public WpsEvent convert(String eventId) {
        // Destination id comes before print path, unlike the field order.
        return new OdsTableAddedEvent(eventId, destinationId, printPath, link);
    }
}
