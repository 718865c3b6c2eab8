package com.taldetra.sessionapi.catalog;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code CatalogHandleInvalidException} is an exception that is thrown when a {@link CatalogHandle} is used, but
 * has the wrong session id or is otherwise invalid. This can happen if the {@link CatalogHandle} is stale, not
 * related to a an open catalog, or from a different session id.
 */
public class CatalogHandleInvalidException extends WpsSessionException {
    private static final long serialVersionUID = 8993648134893365706L;

    /**
     * Adds no typed accessors; any detail stays in the extensions map handed to the superclass.
     */
    public CatalogHandleInvalidException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
