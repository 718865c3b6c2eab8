package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetReadException} is an exception that is thrown when the session can not read from
 * a dataset, either because it does not have permissions, is not licensed, or the dataset is corrupted
 * in some way.
 */
public class DatasetReadException extends WpsSessionException {
    private static final long serialVersionUID = -7186788666696946577L;

    public DatasetReadException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }

    /**
     * The key "reason" must match the key placed in the extensions map given to the constructor.
     */
    public String getReason() {
        return getStringExtension("reason");
    }

    /**
     * Reads "dataset_name"; the catalog counterpart uses "catalog_name".
     */
    public String getDatasetName() {
        return getStringExtension("dataset_name");
    }
}
