/*
 * Wraps the completion code in a SubmitCompletedEvent along with the caller's event id. An unset
 * code stays 0.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.SubmitCompletedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class SubmitCompletedSse extends SseEvent {
    public int completionCode;

    @Override
    public WpsEvent convert(String eventId) {
        return new SubmitCompletedEvent(eventId, completionCode);
    }
}
