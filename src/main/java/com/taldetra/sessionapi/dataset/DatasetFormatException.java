package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetFormatException} is an exception that occurs when a problem is encountered
 * with a dataset variable attribute format.
 */
public class DatasetFormatException extends WpsSessionException {
    private static final long serialVersionUID = 6198722804351042128L;

    public DatasetFormatException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * Returns the "format_string" extension, which holds the format that caused the problem as
     * supplied by the thrower.
     */
    public String getFormatString() {
        return getStringExtension("format_string");
    }
}
