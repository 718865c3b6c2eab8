package com.taldetra.sessionapi.dataset;

import java.util.List;

/**
 * {@code DatasetIndexInfo} provides information about an index.
 */
public interface DatasetIndexInfo {
    /**
     * Returns the index name.
     *
     * @return The index name.
     */
    String getName();

    /**
     * Returns the index's key fields (column names) in the order they appear in the index.
     *
     * @return The index's key fields.
     */
    List<String> getKeyFields();

    /**
     * Returns true or false, indicating whether the index guarantees that values assigned to key fields cannot be assigned to more than one record in the data set.
     *
     * @return unique flag.
     */
    boolean isUnique();

    /**
     * Returns whether the index has missing values.
     *
     * @return hasMissings flag.
     */
    boolean hasMissings();
}
