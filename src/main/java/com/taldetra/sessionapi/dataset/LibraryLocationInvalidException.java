package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryLocationInvalidException extends WpsSessionException {

    private static final long serialVersionUID = -7918516369533997714L;

    /**
     * Indicates that the library location is invalid.
     *
     * @param message A human-readable message saying that the library location is invalid.
     * @param extensions The extensions included in the error message.
     */
    public LibraryLocationInvalidException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the location of the library that is invalid.
     *
     * @return The location of the library that is invalid.
     */
    public String getLocation() {
        // Reads the extension keyed "location". It holds the rejected location, not a library
        // name.
        return getStringExtension("location");
    }
}
