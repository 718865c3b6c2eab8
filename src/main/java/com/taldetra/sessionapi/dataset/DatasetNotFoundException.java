package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetNotFoundException} is an exception thrown when trying to
 * load a dataset that does not exist.
 */
public class DatasetNotFoundException extends WpsSessionException {
    private static final long serialVersionUID = -8546919900968485552L;

    /**
     * Covers a dataset missing at load time, not a missing record, which has its own exception.
     */
    public DatasetNotFoundException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
