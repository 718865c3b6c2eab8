package com.taldetra.sessionapi.catalog;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code CatalogEntryNotFoundException} is an exception thrown when trying to
 * generate a handle to a catalog entry that does not exist.
 */
public class CatalogEntryNotFoundException extends WpsSessionException {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible; change it only when the
     * serialized form changes.
     */
    private static final long serialVersionUID = 8996193808237384489L;

    public CatalogEntryNotFoundException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
