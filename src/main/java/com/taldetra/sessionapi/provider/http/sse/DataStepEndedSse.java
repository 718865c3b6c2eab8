package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.DatastepEndedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class DataStepEndedSse extends SseEvent {
    /**
     * Carries no payload fields; only the caller's event id is passed on.
     */
    @Override
    public WpsEvent convert(String eventId) {
        return new DatastepEndedEvent(eventId);
    }
}
