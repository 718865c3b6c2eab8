package com.taldetra.sessionapi.init;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * Raised when trying to initialise a WebDAV client that is already
 * initialised.
 */
public class WebdavAlreadyInitialisedException extends WpsSessionException {
    /**
     * Keep fixed: a new value makes previously serialised instances fail to deserialise.
     */
    private static final long serialVersionUID = 1175641697636860464L;

    public WebdavAlreadyInitialisedException(final String message, final Map<String, Object> extensions) {
        super(message, extensions);
    }
}
