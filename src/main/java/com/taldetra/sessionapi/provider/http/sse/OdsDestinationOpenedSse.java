package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.OdsDestinationOpenedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class OdsDestinationOpenedSse extends SseEvent {
    public String type;
    public String accessMethodType;
    public String location;

    /**
     * The event is built from type then location, following the event id.
     */
    @Override
    public WpsEvent convert(String eventId) {
        return new OdsDestinationOpenedEvent(eventId, type, location);
    }
}
