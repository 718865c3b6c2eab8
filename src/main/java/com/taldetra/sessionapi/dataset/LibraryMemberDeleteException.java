package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryMemberDeleteException extends WpsSessionException {

    private static final long serialVersionUID = 7650527109187500052L;

    /**
     * Indicates that a library member could not be deleted.
     *
     * @param message A human-readable message saying that the library member could not be deleted.
     * @param extensions The extensions included in the error message.
     */
    public LibraryMemberDeleteException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the reason why the library member could not be deleted.
     *
     * @return The reason why the library member could not be deleted.
     */
    public String getReason() {
        // Reads the extension keyed "reason". The key must match the one the extensions map is
        // filled with.
        return getStringExtension("reason");
    }

    /**
     * Gets the name of the library member that could not be deleted.
     *
     * @return The name of the library member that could not be deleted.
     */
    public String getMember() {
        // The key here is "member", not "member_name" as in the not-found and open exceptions. The
        // two key sets are not interchangeable.
        return getStringExtension("member");
    }
}
