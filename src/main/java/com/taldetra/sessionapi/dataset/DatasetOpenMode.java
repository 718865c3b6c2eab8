package com.taldetra.sessionapi.dataset;

/**
 * A {@code DatasetOpenMode} defines the mode to use when opening a dataset.
 * These are {@code READ_ONLY} to allow reading without modification,
 * and {@code EDIT} to allow editing the dataset.
 */
public enum DatasetOpenMode {
    /**
     * Only two modes exist; reordering them changes their ordinals.
     */
    READ_ONLY, EDIT
}
