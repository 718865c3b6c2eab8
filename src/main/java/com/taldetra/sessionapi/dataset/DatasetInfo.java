package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.NameValuePair;

import java.util.List;

/**
 * {@code DatasetInfo} provides information about a dataset.
 */
public interface DatasetInfo {
    /**
     * Returns the name of the dataset.
     *
     * @return The name of the dataset.
     */
    String getName();

    /**
     * Returns the dataset label.
     *
     * @return The dataset label.
     */
    String getLabel();

    /**
     * Returns the type of dataset.
     *
     * @return The type of dataset.
     */
    String getType();

    /**
     * Returns the size of each record in the dataset, in bytes.
     *
     * @return The size of each record in the dataset, in bytes.
     */
    int getRecordLength();

    /**
     * Returns the number of attributes (columns) in each record.
     *
     * @return The number of attributes (columns) in each record.
     */
    int getColumnCount();

    /**
     * Returns the read-only flag for the dataset.
     *
     * @return The read-only flag for the dataset.
     */
    Boolean isReadOnly();

    /**
     * Returns the name of the character encoding for the dataset.
     *
     * @return The name of the character encoding for the dataset.
     */
    String getCharacterEncoding();

    /**
     * Returns the data representation of the dataset.
     *
     * @return The data representation of the dataset.
     */
    String getDataRepresentation();

    /**
     * Returns the type of compression of the dataset.
     *
     * @return The type of compression of the dataset.
     */
    String getCompressionType();

    /**
     * Returns the dataset's creation date represented as the number of
     * seconds since January 1, 1960 00:00 UTC.
     *
     * @return The dataset's creation date.
     */
    long getCreationDate();

    /**
     * Returns the dataset's last modified date represented as the number of
     * seconds since January 1, 1960 00:00 UTC.
     *
     * @return The dataset's last modified date.
     */
    long getLastModifiedDate();

    /**
     * Returns the collection of indices for a dataset.
     *
     * The response is undefined if the dataset is closed (in the architectural constraint sense)
     * by the time this method is called.
     * @return The collection of indices for the dataset.
     */
    List<DatasetIndexInfo> getIndexInfo();

    /**
     * Returns information about a dataset's sorted columns and sort directions.
     *
     * @return The dataset's sort columns and directions.
     */
    List<DatasetSortInfo> getSortInfo();

    /**
     * Returns information about a dataset's columns(variables) or attributes.
     * The response is undefined if the dataset is closed (in the architectural constraint sense)
     * by the time this method is called.
     *
     * @return The columns for the dataset.
     */
    List<DatasetColumnInfo> getColumnInfo();


    /**
     * Returns whether the dataset has been marked as validated to be sorted
     * @return True if the has sorted flag is TRUE, otherwise false.
     */
    boolean isSortValidated();

    /**
     * Returns whether the dataset has been marked as sorted and non duplicate key
     * @return True if the NoDupKey flag is TRUE, otherwise false.
     */
    boolean isSortedNoDupKey();

    /**
     * Returns whether the dataset has been marked as sorted and non duplicate record
     * @return True if the NoDupRecord flag is TRUE, otherwise false.
     */
    boolean isSortedNoDupRecord();

    /**
     * Returns the string representing the sort collation order of the dataset
     * @return The sort collation order
     */
    String sortCollationOrder();

    /**
     * Indicates whether the dataset is pointing to a subset of the records of the underlying data set
     * @return True if the record pointed is tagged, otherwise false.
     */
    boolean isPointToRecord();

    /**
     * Returns the name of the storage engine associated with the dataset
     * @return The storage engine name.
     */
    String getEngineName();

    /**
     * Returns the read-only properties of the storage engine associated with the dataset
     * @return A collection of storage engine property-value pairs associated with this dataset.
     */
    List<NameValuePair> getEngineProperties();

}
