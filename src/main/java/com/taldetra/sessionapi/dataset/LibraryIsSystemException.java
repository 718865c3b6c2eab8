package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryIsSystemException extends WpsSessionException {

    private static final long serialVersionUID = -111566332197264446L;

    /**
     * Indicates that the library is a system library.
     *
     * @param message A human-readable message saying that the library is a system library.
     * @param extensions The extensions included in the error message.
     */
    public LibraryIsSystemException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the name of the library that is a system library.
     *
     * @return The name of the library that is a system library.
     */
    public String getLibraryName() {
        // Reads "library_name". The key must match the one the extensions map is filled with.
        return getStringExtension("library_name");
    }
}
