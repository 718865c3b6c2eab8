/*
 * Session exception for failed initialisation; its message and extensions go straight to
 * WpsSessionException, and getReason reads the "reason" string extension back through the
 * inherited lookup.
 */
package com.taldetra.sessionapi.init;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public final class SessionInitialisationFailedException extends WpsSessionException {
    private static final long serialVersionUID = 3908876469655923171L;

    public SessionInitialisationFailedException(final String message, final Map<String, Object> extensions) {
        super(message, extensions);
    }

    public String getReason() {
        return getStringExtension("reason");
    }
}
