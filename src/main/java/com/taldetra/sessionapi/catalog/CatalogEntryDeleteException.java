package com.taldetra.sessionapi.catalog;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code CatalogEntryDeleteException} is an exception that occurs when a problem is encountered
 * trying to delete an entry from a catalog.
 */
public class CatalogEntryDeleteException extends WpsSessionException {
    private static final long serialVersionUID = 2740481120833701323L;

    public CatalogEntryDeleteException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * The key "reason" must match the key used in the extensions map passed to the constructor.
     */
    public String getReason() {
        return getStringExtension("reason");
    }

    /**
     * Same rule for the "entry_name" key.
     */
    public String getEntryName() {
        return getStringExtension("entry_name");
    }
}
