/*
 * Turns a procedure-started notice into a ProcStartedEvent holding the caller's event id and the
 * procedure name.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.ProcStartedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class ProcStartedSse extends SseEvent {
    public String procName;

    @Override
    public WpsEvent convert(String eventId) {
        return new ProcStartedEvent(eventId, procName);
    }
}
