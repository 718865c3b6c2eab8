package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryAssignException extends WpsSessionException {

    /**
     * Kept fixed so that serialized instances stay compatible when this class changes.
     */
    private static final long serialVersionUID = -6753604989851940936L;

    /**
     * Indicates that a library could not be assigned.
     *
     * @param message A human-readable message saying that the library could not be assigned.
     * @param extensions The extensions included in the error message.
     */
    public LibraryAssignException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the reason why the library could not be assigned.
     *
     * @return The reason why the library could not be assigned.
     */
    public String getReason() {
        // Reads the extension keyed "reason". The key must match the one the extensions map is
        // filled with.
        return getStringExtension("reason");
    }

    /**
     * Gets the name of the library that could not be assigned.
     *
     * @return The name of the library that could not be assigned.
     */
    public String getLibname() {
        // This class uses the key "libname" where the other library exceptions use "library_name".
        return getStringExtension("libname");
    }
}
