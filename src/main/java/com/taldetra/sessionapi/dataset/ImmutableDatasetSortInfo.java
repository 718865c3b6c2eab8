/*
 * Pairs a column name with a sort direction; both are set through the Builder and read back
 * unchanged. Either value is null if its setter was not called.
 */
package com.taldetra.sessionapi.dataset;

/**
 * Immutable implementation of {@link DatasetSortInfo}
 */
public class ImmutableDatasetSortInfo implements DatasetSortInfo {

    private final String columnName;
    private final DatasetSortDirection sortDirection;

    public static class Builder {

        private String columnName;
        private DatasetSortDirection sortDirection;

        public Builder withColumnName(String columnName) {
            this.columnName = columnName;
            return this;
        }

        public Builder withSortDirection(DatasetSortDirection sortDirection) {
            this.sortDirection = sortDirection;
            return this;
        }

        /**
         * Each build() call creates a new instance from the builder's two current values, so the
         * same builder can be reused to describe further columns.
         */
        public ImmutableDatasetSortInfo build() {
            return new ImmutableDatasetSortInfo(this);
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    public ImmutableDatasetSortInfo(Builder builder) {
        this.columnName = builder.columnName;
        this.sortDirection = builder.sortDirection;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public DatasetSortDirection getSortDirection() {
        return sortDirection;
    }
}
