package com.taldetra.sessionapi.catalog;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code CatalogReadException} is an exception that is thrown when the session can not read from
 * a catalog, either because it does not have permissions, is not licensed, or the catalog is corrupted
 * in some way.
 */
public class CatalogReadException extends WpsSessionException {
    private static final long serialVersionUID = 2128516705982021656L;

    public CatalogReadException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * The key "reason" must match the key in the extensions map the constructor received.
     */
    public String getReason() {
        return getStringExtension("reason");
    }

    /**
     * Uses "catalog_name", not the "entry_name" key that the entry exceptions read.
     */
    public String getCatalogName() {
        return getStringExtension("catalog_name");
    }
}
