package com.taldetra.sessionapi.catalog;

/**
 * {@code CatalogEntryInfo} provides information about an entry in a catalog.
 */
public interface CatalogEntryInfo {
    String getName();

    /**
     * The type is a free-form string, not an enum. The dates below count from 1960, not the 1970
     * Java epoch, so shift them before building an Instant.
     */
    String getType();

    /**
     * Returns the entry's details (label).
     *
     * @return The details of the entry.
     */
    String getDescription();

    /**
     * Returns the entry's creation date represented as the number of
     * seconds since January 1, 1960 00:00 UTC.
     *
     * @return The entry's creation date.
     */
    long getCreationDate();

    /**
     * Returns the entry's last modified date represented as the number of
     * seconds since January 1, 1960 00:00 UTC.
     *
     * @return The entry's last modified date.
     */
    long getLastModifiedDate();
}
