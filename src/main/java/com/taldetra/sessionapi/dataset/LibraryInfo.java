package com.taldetra.sessionapi.dataset;

import java.util.List;

/**
 * Holds information about a library.
 */
public interface LibraryInfo {

    /**
     * Gets the library name.
     *
     * @return A string equal to the requested library name.
     */
    String getName();

    /**
     * Indicates whether the library is read-only.
     *
     * @return true if the library is read-only.
     */
    boolean isReadOnly();

    /**
     * Indicates whether the library is a system library.
     *
     * @return true if the library is system library.
     */
    Boolean isSystemLibrary();

    /**
     * Indicates whether the library is temporary.
     *
     * @return true if the library is temporary.
     */
    boolean isTemporary();

    /**
     * Indicates whether the library is sequential.
     *
     * @return true if the library is sequential.
     */
    boolean isSequential();

    /**
     * Indicates whether the library is HUB defined.
     *
     * @return true if the library is HUB defined.
     */
    boolean isHubDefined();

    /**
     * Gets the name of the library's associated HUB definition.
     *
     * @return A string equal to the name of the associated HUB definition.
     */
    String getHubDefinitionName();

    /**
     * Gets information about the levels of this library.
     *
     * @return A List of LibraryLevelInfo objects, with information about levels for this library.
     */
    List<LibraryLevelInfo> getLevelInfo();
}
