/*
 * Turns a section-added notice into an OdsSectionAddedEvent carrying the caller's event id,
 * section name and section title.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.OdsSectionAddedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class OdsSectionAddedSse extends SseEvent {
    public String sectionName;
    public String sectionTitle;

    @Override
    public WpsEvent convert(String eventId) {
        return new OdsSectionAddedEvent(eventId, sectionName, sectionTitle);
    }
}
