package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetFilterInvalidException} is an exception thrown when a filter condition is invalid.
 */
public class DatasetFilterInvalidException extends WpsSessionException {
    private static final long serialVersionUID = -6422033720685799583L;

    public DatasetFilterInvalidException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Exposes only "reason"; the rejected filter itself is not read back through this class.
     */
    public String getReason() {
        return getStringExtension("reason");
    }
}
