/*
 * Builds a UiRequestEvent from the caller's event id, the numeric id, the title, the prompt and
 * the nodisplay flag.
 */
package com.taldetra.sessionapi.provider.http.sse;

import com.taldetra.sessionapi.event.UiRequestEvent;
import com.taldetra.sessionapi.event.WpsEvent;

/**
 * @hidden
 */
public class UiRequestSse extends SseEvent {
    /**
     * This long id hides the inherited String id field.
     */
    public long id;
    public String title;
    public String prompt;
    public boolean nodisplay;

    @Override
    public WpsEvent convert(String eventId) {
        return new UiRequestEvent(eventId, id, title, prompt, nodisplay);
    }
}
