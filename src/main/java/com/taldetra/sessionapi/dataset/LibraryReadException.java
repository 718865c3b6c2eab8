package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryReadException extends WpsSessionException {

    private static final long serialVersionUID = -7667315289398605959L;

    /**
     * Indicates that a library could not be read.
     *
     * @param message A human-readable message saying that the library could not be read.
     * @param extensions The extensions included in the error message.
     */
    public LibraryReadException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the reason why the library could not be read.
     *
     * @return The reason why the library could not be read.
     */
    public String getReason() {
        // Reads the extension keyed "reason". The key must match the one the extensions map is
        // filled with.
        return getStringExtension("reason");
    }

    /**
     * Gets the name of the library that could not be read.
     *
     * @return The name of the library that could not be read.
     */
    public String getLibraryName() {
        // Reads "library_name", not "libname" as in LibraryAssignException.
        return getStringExtension("library_name");
    }
}
