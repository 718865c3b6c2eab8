package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryMemberOpenException extends WpsSessionException {

    private static final long serialVersionUID = -2925152094950983491L;

    /**
     * Indicates that a library member could not be opened.
     *
     * @param message A human-readable message saying that the library member could not be opened.
     * @param extensions The extensions included in the error message.
     */
    public LibraryMemberOpenException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the reason why the library member could not be opened.
     *
     * @return The reason why the library member could not be opened.
     */
    public String getReason() {
        // Reads the extension keyed "reason". The key must match the one the extensions map is
        // filled with.
        return getStringExtension("reason");
    }

    /**
     * Gets the name of the library member that could not be opened.
     *
     * @return The name of the library member that could not be opened.
     */
    public String getMemberName() {
        // Reads "member_name", unlike the delete and rename exceptions, which use "member".
        return getStringExtension("member_name");
    }
}
