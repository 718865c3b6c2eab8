package com.taldetra.sessionapi.catalog;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code CatalogEntryRenameException} is an exception that occurs when a problem is encountered
 * trying to rename an entry from a catalog.
 */
public class CatalogEntryRenameException extends WpsSessionException {
    private static final long serialVersionUID = 6111797850713393697L;

    public CatalogEntryRenameException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * The key "reason" must match the key used in the extensions map given to the constructor.
     */
    public String getReason() {
        return getStringExtension("reason");
    }

    /**
     * Reads the "entry_name" extension, the same key the delete exception uses.
     */
    public String getEntryName() {
        return getStringExtension("entry_name");
    }
}
