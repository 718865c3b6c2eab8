/*
 * Session exception that passes its message and extensions map unchanged to WpsSessionException;
 * unlike the final exceptions here it can be subclassed.
 */
package com.taldetra.sessionapi.init;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class SessionNotInitialisedException extends WpsSessionException {
    private static final long serialVersionUID = 9101098953689959268L;

    public SessionNotInitialisedException(final String message, final Map<String, Object> extensions) {
        super(message, extensions);
    }
}
