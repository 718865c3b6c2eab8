package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetRecordNotFoundException} is an exception thrown when trying to read
 * a record that is outside the range of records in the dataset.
 */
public class DatasetRecordNotFoundException extends WpsSessionException {
    private static final long serialVersionUID = 4942668410152045732L;

    /**
     * Covers a record position outside the dataset's range, not a missing dataset; that case is
     * DatasetNotFoundException.
     */
    public DatasetRecordNotFoundException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
