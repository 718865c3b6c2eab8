/*
 * Emits an ErrorEncounteredEvent holding only the caller's event id, because the notice carries no
 * payload fields.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.ErrorEncounteredEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class StepErrorSse extends SseEvent {
    @Override
    public WpsEvent convert(String eventId) {
        return new ErrorEncounteredEvent(eventId);
    }
}
