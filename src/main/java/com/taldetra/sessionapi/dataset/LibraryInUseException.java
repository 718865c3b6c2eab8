package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryInUseException extends WpsSessionException {

    private static final long serialVersionUID = -4386308456852479376L;

    /**
     * Indicates that the library is in use.
     *
     * @param message A human-readable message saying that the library is in use.
     * @param extensions The extensions included in the error message.
     */
    public LibraryInUseException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the name of the library that is in use.
     *
     * @return The name of the library that is in use.
     */
    public String getLibraryName() {
        // Reads "library_name", the same key used by the other library-level exceptions except
        // LibraryAssignException.
        return getStringExtension("library_name");
    }
}
