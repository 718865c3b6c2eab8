package com.taldetra.sessionapi.dataset;

/**
 * {@code DatasetSortInfo} provides information about a numeric or character attribute associated with a dataset
 * relating to whether it is a sort column, and it's sort direction.
 */
public interface DatasetSortInfo {
    /**
     * A {@code DatasetSortDirection} identifies the direction of the sort. A column can be sorted
     * in ascending order, descending order, or not sorted.
     */
    enum DatasetSortDirection {
        /**
         * NONE marks a column listed in the sort information without a direction, so consumers
         * must handle three cases, not two.
         */
        ASCENDING, DESCENDING, NONE
    }

    /**
     * Returns the sort column name.
     *
     * @return The sort column name.
     */
    String getColumnName();

    /**
     * Returns the sort direction of the sort column (ASCENDING, DESCENDING, NONE).
     *
     * @return The sort direction of the sort column.
     */
    DatasetSortDirection getSortDirection();
}
