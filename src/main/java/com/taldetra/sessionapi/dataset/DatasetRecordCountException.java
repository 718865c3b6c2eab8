package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetRecordCountException} is an exception that is thrown when the dataset is too big to return an accurate record count
 */
public class DatasetRecordCountException extends WpsSessionException {
    private static final long serialVersionUID = -1626730930492718271L;

    /**
     * Adds no typed accessors; any detail about why the count failed stays in the extensions map.
     */
    public DatasetRecordCountException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
