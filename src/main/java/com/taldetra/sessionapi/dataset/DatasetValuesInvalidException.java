package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetValuesInvalidException} is an exception thrown when update or insert an observation fails validation
 */
public class DatasetValuesInvalidException extends WpsSessionException {
    private static final long serialVersionUID = -9173988336867544219L;

    /**
     * Covers values rejected on insert or update; other write failures use DatasetWriteException.
     */
    public DatasetValuesInvalidException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
