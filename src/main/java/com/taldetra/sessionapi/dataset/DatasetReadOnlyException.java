package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetReadOnlyException} is an exception thrown when an attempt is made to modify a read-only dataset.
 */
public class DatasetReadOnlyException extends WpsSessionException {
    private static final long serialVersionUID = -6599695362989299012L;

    /**
     * Signals a rejected modification. This is distinct from DatasetWriteException, which also
     * carries a reason and a dataset name.
     */
    public DatasetReadOnlyException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
