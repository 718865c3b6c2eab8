package com.taldetra.sessionapi.init;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * Raised when WebDAV is used but has not been initialised.
 */
public class WebdavNotInitialisedException extends WpsSessionException {
    private static final long serialVersionUID = 2056216758946944496L;

    /**
     * Both arguments go unchanged to WpsSessionException; this class adds no fields or checks.
     */
    public WebdavNotInitialisedException(final String message, final Map<String, Object> extensions) {
        super(message, extensions);
    }
}
