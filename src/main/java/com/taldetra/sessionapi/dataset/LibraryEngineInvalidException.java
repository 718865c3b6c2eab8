package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

public class LibraryEngineInvalidException extends WpsSessionException {

    /**
     * Kept fixed so that serialized instances stay compatible when this class changes.
     */
    private static final long serialVersionUID = -8834465763581444824L;

    /**
     * Indicates that the library engine is invalid
     *
     * @param message A human-readable message saying that the library engine is invalid
     * @param extensions The extensions included in the error message.
     */
    public LibraryEngineInvalidException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Gets the name of the invalid engine
     *
     * @return The name of the invalid engine
     */
    public String getEngineName() {
        // Reads the extension keyed "engine_name". Renaming the key breaks the lookup for maps
        // that supply it under this name.
        return getStringExtension("engine_name");
    }
}
