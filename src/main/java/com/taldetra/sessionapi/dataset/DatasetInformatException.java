package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.WpsSessionException;

import java.util.Map;

/**
 * {@code DatasetInformatException} is an exception that occurs when a problem is encountered
 * with a dataset variable attribute informat.
 */
public class DatasetInformatException extends WpsSessionException {
    private static final long serialVersionUID = 164499257710480680L;

    /**
     * Unlike DatasetFormatException, no accessor reads a format string here; details stay in the
     * extensions map.
     */
    public DatasetInformatException(String message, Map<String, Object> extensions) {
        super(message, extensions);
    }
}
