package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetWriteException} is an exception that occurs when a problem is encountered
 * trying to write to a dataset.
 */
public class DatasetWriteException extends WpsSessionException {
    private static final long serialVersionUID = 5811371112015789481L;

    public DatasetWriteException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * The key "reason" must match the key in the extensions map passed to the constructor.
     */
    public String getReason() {
        return getStringExtension("reason");
    }

    /**
     * Uses "dataset_name", the same key as DatasetReadException.
     */
    public String getDatasetName() {
        return getStringExtension("dataset_name");
    }
}
