package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryMemberNotFoundException extends WpsSessionException {

    private static final long serialVersionUID = 5990681229459376898L;

    /**
     * Indicates that a library member could not be found.
     *
     * @param message A human-readable message saying that the library member could not be found.
     * @param extensions The extensions included in the error message.
     */
    public LibraryMemberNotFoundException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the name of the member that could not be found.
     *
     * @return The name of the member that could not be found.
     */
    public String getMemberName() {
        // Reads "member_name", unlike the delete and rename exceptions, which use "member".
        return getStringExtension("member_name");
    }
}
