package com.taldetra.sessionapi.listing;

/**
 * Exposes getters only; no value can be changed through this interface.
 */
public interface ListingFileGeometryInfo {

    /** @return The page number of the listing file */
    long getPageNumber();

    /** @return The line size of the listing file */
    int getLineSize();

    /** @return The page size of the listing file */
    int getPageSize();
}
