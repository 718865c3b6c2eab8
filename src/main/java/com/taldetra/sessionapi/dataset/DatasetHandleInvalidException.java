package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetHandleInvalidException} is an exception that is thrown when a {@link DatasetHandle} is used, but
 * has the wrong session id or is otherwise invalid. This can happen if the {@link DatasetHandle} is stale, not
 * related to a an open dataset, or from a different session id.
 */
public class DatasetHandleInvalidException extends WpsSessionException {
    private static final long serialVersionUID = -3577366282837918402L;

    /**
     * Adds no typed accessors; any detail about the handle stays in the extensions map handed to
     * the superclass.
     */
    public DatasetHandleInvalidException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
