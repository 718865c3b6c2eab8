package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.DatastepStartedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class DataStepStartedSse extends SseEvent {
    /**
     * No payload fields; the event holds only the event id given by the caller.
     */
    @Override
    public WpsEvent convert(String eventId) {
        return new DatastepStartedEvent(eventId);
    }
}
