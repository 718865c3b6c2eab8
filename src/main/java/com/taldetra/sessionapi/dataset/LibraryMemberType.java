package com.taldetra.sessionapi.dataset;

/**
 * Enumerates all the possible types for library members.
 */
public enum LibraryMemberType {
    /**
     * Used for data set.
     */
    DATA,
    /**
     * Used for view.
     */
    VIEW,
    /**
     * Used for catalogue.
     */
    CATALOG;
}
