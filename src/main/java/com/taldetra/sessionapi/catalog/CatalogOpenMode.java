package com.taldetra.sessionapi.catalog;

/**
 * {@code CatalogOpenMode} defines the mode to use when opening a catalog.
 * These are:
 * <strong>READ</strong> &mdash; open the catalog only for reading
 * <strong>WRITE</strong> &mdash; open the catalog for modification
 */
public enum CatalogOpenMode {
    /**
     * Only READ and WRITE exist; reordering them changes their ordinal values.
     */
    READ, WRITE
}
