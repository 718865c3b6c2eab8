package com.taldetra.sessionapi.catalog;

/**
 * {@code CatalogInfo} provides information about a catalog.
 */
public interface CatalogInfo {
    /**
     * Returns the catalog's name.
     *
     * @return The name of the catalog.
     */
    String getName();
}
