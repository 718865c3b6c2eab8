package com.taldetra.sessionapi.dataset;

/**
 * A {@code DatasetHandle} refers to an open dataset.
 */
public interface DatasetHandle {
}
