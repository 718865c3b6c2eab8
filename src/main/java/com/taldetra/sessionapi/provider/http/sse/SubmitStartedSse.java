package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.SubmitStartedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class SubmitStartedSse extends SseEvent {
    /**
     * No payload fields; only the event id reaches the event.
     */
    @Override
    public WpsEvent convert(String eventId) {
        return new SubmitStartedEvent(eventId);
    }
}
