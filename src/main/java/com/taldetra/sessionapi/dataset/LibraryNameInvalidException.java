package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryNameInvalidException extends WpsSessionException {

    private static final long serialVersionUID = 8255469731533441116L;

    /**
     * Indicates that the library name is invalid.
     *
     * @param message A human-readable message saying that the library name is invalid.
     * @param extensions The extensions included in the error message.
     */
    public LibraryNameInvalidException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the name of the library that is invalid.
     *
     * @return The name of the library that is invalid.
     */
    public String getLibraryName() {
        // Reads "library_name". The key must match the one the extensions map is filled with.
        return getStringExtension("library_name");
    }
}
