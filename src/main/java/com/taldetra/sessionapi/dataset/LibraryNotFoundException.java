package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryNotFoundException extends WpsSessionException {

    private static final long serialVersionUID = -5834969412815929966L;

    /**
     * Indicates that the requested library could not be found.
     *
     * @param message A human-readable message saying that the requested library could not be found.
     * @param extensions The extensions included in the error message.
     */
    public LibraryNotFoundException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the name of the library that could not be found.
     *
     * @return The name of the library that could not be found.
     */
    public String getLibraryName() {
        // Reads "library_name", the key shared with the other library-level exceptions except
        // LibraryAssignException.
        return getStringExtension("library_name");
    }
}
