/*
 * Converts an include-end notice into a PercentIncludeEndEvent with the caller's event id, include
 * depth and description.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.PercentIncludeEndEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class PercentIncludeEndSse extends SseEvent {
    /**
     * An unset depth stays 0.
     */
    public int includeDepth;
    public String description;

    @Override
    public WpsEvent convert(String eventId) {
        return new PercentIncludeEndEvent(eventId, includeDepth, description);
    }
}
