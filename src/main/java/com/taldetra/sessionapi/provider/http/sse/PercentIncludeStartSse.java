/*
 * Converts an include-start notice into a PercentIncludeStartEvent with the caller's event id,
 * include depth, description and qualification.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.PercentIncludeStartEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class PercentIncludeStartSse extends SseEvent {
    /**
     * Defaults to 0 when it is never set.
     */
    public int includeDepth;
    public String description;
    public String qualification;

    @Override
    public WpsEvent convert(String eventId) {
        return new PercentIncludeStartEvent(eventId, includeDepth, description, qualification);
    }
}
