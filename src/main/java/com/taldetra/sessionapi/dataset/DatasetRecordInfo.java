package com.taldetra.sessionapi.dataset;

/**
 * {@code DatasetRecordInfo} provides information about a record.
 */
public interface DatasetRecordInfo {
    /**
     * Returns the collection of values for the current record where data is of {@code CHARACTER} type.
     *
     * @return String array of values.
     */
    String[] getCharacterValues();

    /**
     * Returns the collection of values for the current record where data is of {@code NUMERIC} type.
     *
     * @return double array of values.
     */
    double[] getNumericValues();
}
