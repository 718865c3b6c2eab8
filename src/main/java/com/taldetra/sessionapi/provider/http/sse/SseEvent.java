package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public abstract class SseEvent {
    /**
     * UiRequestSse hides this with its own long id.
     */
    public String id;


    /**
     * Builds the event for the given event id; the result may be null.
     */
    public abstract WpsEvent convert(String eventId);
}
