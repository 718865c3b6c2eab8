/*
 * Turns an image-added notice into an OdsImageAddedEvent, or into null when no image URL is
 * present.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.OdsImageAddedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class OdsImageAddedSse extends SseEvent {
    public String printPath;
    public String destinationId;
    public String link;
    public String imageURL;

    @Override
    public WpsEvent convert(String eventId) {
        // No event without an image URL
        if (imageURL == null) {
            return null;
        }
        // Destination id goes before print path here, which reverses the field order.
        return new OdsImageAddedEvent(eventId, destinationId, printPath, link, imageURL);
    }
}
