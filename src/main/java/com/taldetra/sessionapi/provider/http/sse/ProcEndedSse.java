/*
 * Turns a procedure-ended notice into a ProcEndedEvent holding the caller's event id and the
 * procedure name.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.ProcEndedEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class ProcEndedSse extends SseEvent {
    public String procName;

    @Override
    public WpsEvent convert(String eventId) {
        return new ProcEndedEvent(eventId, procName);
    }
}
