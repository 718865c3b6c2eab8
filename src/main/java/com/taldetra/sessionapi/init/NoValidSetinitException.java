/*
 * Signals a session error whose message and extensions map go unchanged to WpsSessionException;
 * the class is final, so it cannot be subclassed.
 */
package com.taldetra.sessionapi.init;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public final class NoValidSetinitException extends WpsSessionException {
    private static final long serialVersionUID = 7084276926757594792L;

    public NoValidSetinitException(final String message, final Map<String, Object> extensions) {
        super(message, extensions);
    }
}
