package com.taldetra.sessionapi.catalog;

/**
 * A {@code CatalogHandle} refers to an open catalog.
 */
public interface CatalogHandle {
}
