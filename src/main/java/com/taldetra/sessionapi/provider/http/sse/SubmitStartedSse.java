package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.SubmitStartedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class SubmitStartedSse extends SseEvent {
    /**
     * No payload fields; only the session id reaches the event.
     */
    @Override
    public WpsEvent convert(String wpsSessionId) {
        return new SubmitStartedEvent(wpsSessionId);
    }
}
