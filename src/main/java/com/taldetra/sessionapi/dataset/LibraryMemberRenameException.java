package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryMemberRenameException extends WpsSessionException {

    private static final long serialVersionUID = -3876758938629685966L;

    /**
     * Indicates that a library member could not be renamed.
     *
     * @param message A human-readable message saying that the library member could not be renamed.
     * @param extensions The extensions included in the error message.
     */
    public LibraryMemberRenameException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the reason why the library member could not be renamed.
     *
     * @return The reason why the library member could not be renamed.
     */
    public String getReason() {
        // Reads the extension keyed "reason". The key must match the one the extensions map is
        // filled with.
        return getStringExtension("reason");
    }

    /**
     * Gets the name of the library member that could not be renamed.
     *
     * @return The name of the library member that could not be renamed.
     */
    public String getMember() {
        // The key here is "member", as in the delete exception, not "member_name".
        return getStringExtension("member");
    }
}
