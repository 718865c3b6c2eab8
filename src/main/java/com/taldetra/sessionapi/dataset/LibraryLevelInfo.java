package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.NameValuePair;

import java.util.List;

/**
 * Holds information about a library level.
 */
public interface LibraryLevelInfo {

    /**
     * Gets the library level location this library refers to.
     *
     * @return A string equal to the library level location.
     */
    String getLocation();

    /**
     * Gets the open access engine name.
     *
     * @return A string equal to the open access engine name.
     */
    String getEngineName();

    /**
     * Gets the engine properties for this library.
     *
     * @return A List of NameValuePair objects relevant to this library.
     */
    List<NameValuePair> getEngineProperties();
}
