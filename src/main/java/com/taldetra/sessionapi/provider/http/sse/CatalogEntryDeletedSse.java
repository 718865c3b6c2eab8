/*
 * Maps a catalog entry deletion notice to a CatalogEntryDeletedEvent, copying its four string
 * fields unchanged.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.CatalogEntryDeletedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class CatalogEntryDeletedSse extends SseEvent {
    public String libname;
    public String memberName;
    public String entryName;
    public String entryType;

    @Override
    public WpsEvent convert(String eventId) {
        // The event id comes from the argument, not the inherited id field.
        return new CatalogEntryDeletedEvent(eventId, libname, memberName, entryName, entryType);
    }
}
