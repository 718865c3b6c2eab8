/*
 * Maps a catalog entry write notice to a CatalogEntryWrittenEvent, copying its four string fields
 * unchanged.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.CatalogEntryWrittenEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class CatalogEntryWrittenSse extends SseEvent {
    public String libname;
    public String memberName;
    public String entryName;
    public String entryType;

    @Override
    public WpsEvent convert(String eventId) {
        // Arguments follow field order, and any null field is passed on as it is.
        return new CatalogEntryWrittenEvent(eventId, libname, memberName, entryName, entryType);
    }
}
