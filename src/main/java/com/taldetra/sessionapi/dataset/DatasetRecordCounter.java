package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.InvalidParameterException;

/**
 * {@code DatasetRecordCounter} is an interface that can be used to request record count information from Engine
 */
public interface DatasetRecordCounter {

    /**
     * Requests that a number (specified by recordCount) of records is counted. May return fewer records if the engine decides that the next record
     * will go over a time threshold.
     *
     * @param timeout     The allotted time to return data.
     * @param recordCount The number of records to count.
     * @return The number of records actually counted.
     */
    long countRecords(long timeout, long recordCount) throws InvalidParameterException;

    /**
     * Returns whether the {@code DatasetRecordCounter} has counted all the records.
     *
     * @return true if all records have been counted, otherwise false.
     */
    boolean isFinished();
}
