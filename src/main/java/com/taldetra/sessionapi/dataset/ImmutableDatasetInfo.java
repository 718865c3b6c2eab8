/*
 * Carries a fixed snapshot of dataset metadata that is assembled through the nested Builder and
 * then read back through the DatasetInfo getters. Callers start with builder(), chain the with/is
 * setters in any order, and finish with build(), which passes the builder to the constructor so
 * each field is copied once. Setters that are never called leave Java defaults: zero for numbers
 * and dates, false for flags, and null for strings and for the read-only flag. The index, sort,
 * column and engine property lists default to an empty list. Lists are held by reference, so the
 * built object shares whatever list the caller passed in.
 */
package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.NameValuePair;

import java.util.Collections;
import java.util.List;

/**
 * Immutable implementation of {@link DatasetInfo}.
 */
public class ImmutableDatasetInfo implements DatasetInfo {

    private final String name;
    private final String label;
    private final String type;
    private final int recordLength;
    private final int columnCount;
    /**
     * Boxed so that "not set" can be told apart from false. It stays null unless the builder's
     * isReadOnly was called, while the primitive flags below fall back to false.
     */
    private final Boolean isReadOnly;
    private final String characterEncoding;
    private final String dataRepresentation;
    private final String compressionType;
    private final long creationDate;
    private final long lastModifiedDate;

    /**
     * These are the same list instances the builder held; nothing here wraps or copies them.
     */
    private final List<DatasetIndexInfo> indexInfo;
    private final List<DatasetSortInfo> sortInfo;
    private final List<DatasetColumnInfo> columnInfo;
    private final boolean isSortValidated;
    private final boolean isSortedNoDupKey;
    private final boolean isSortedNoDupRec;
    private final String sortCollationOrder;

    private final boolean isPointToRecord;

    private final String engineName;
    private final List<NameValuePair> engineProperties;

    /**
     * Builder for creating new ImmutableDatasetInfo objects.
     */
    public static class Builder {
        private String name;
        private String type;
        private int recordLength;
        private int columnCount;
        /**
         * Starts null. isReadOnly(boolean) autoboxes its argument, so once it has been called this
         * value is TRUE or FALSE, never null.
         */
        private Boolean isReadOnly;
        private String characterEncoding;
        private String dataRepresentation;
        private String compressionType;
        private long creationDate;
        private long lastModifiedDate;

        /**
         * Defaulting to the shared empty list means getIndexInfo, getSortInfo, getColumnInfo and
         * getEngineProperties return an empty list rather than null when never set. Passing null
         * to the matching setter overrides that default, and the getter then returns null.
         */
        private List<DatasetIndexInfo> indexInfo = Collections.emptyList();
        private List<DatasetSortInfo> sortInfo = Collections.emptyList();
        private List<DatasetColumnInfo> columnInfo = Collections.emptyList();
        private boolean isSortValidated = false;
        private boolean isSortedNoDupKey = false;
        private boolean isSortedNoDupRec = false;
        private String sortCollationOrder;

        /**
         * It has no explicit initialiser, unlike the sort flags above, but a boolean field still
         * starts as false.
         */
        private boolean isPointToRecord;

        private String engineName;
        private List<NameValuePair> engineProperties = Collections.emptyList();
        private String label;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withRecordLength(int recordLength) {
            this.recordLength = recordLength;
            return this;
        }

        public Builder withColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public Builder isReadOnly(boolean isReadOnly) {
            this.isReadOnly = isReadOnly;
            return this;
        }

        public Builder withCharacterEncoding(String characterEncoding) {
            this.characterEncoding = characterEncoding;
            return this;
        }

        public Builder withDataRepresentation(String dataRepresentation) {
            this.dataRepresentation = dataRepresentation;
            return this;
        }

        public Builder withCompressionType(String compressionType) {
            this.compressionType = compressionType;
            return this;
        }

        public Builder withCreationDate(long creationDate) {
            this.creationDate = creationDate;
            return this;
        }

        public Builder withLastModifiedDate(long lastModifiedDate) {
            this.lastModifiedDate = lastModifiedDate;
            return this;
        }

        /**
         * Stores the caller's list reference. Adding to that list after build() is therefore
         * visible through getIndexInfo on the built object.
         */
        public Builder withIndexInfo(List<DatasetIndexInfo> indexInfo) {
            this.indexInfo = indexInfo;
            return this;
        }

        public Builder withSortInfo(List<DatasetSortInfo> sortInfo) {
            this.sortInfo = sortInfo;
            return this;
        }

        public Builder withColumnInfo(List<DatasetColumnInfo> columnInfo) {
            this.columnInfo = columnInfo;
            return this;
        }

        public Builder isSortValidated(boolean isSortValidated) {
            this.isSortValidated = isSortValidated;
            return this;
        }

        public Builder isSortedNoDupKey(boolean isSortedNoDupKey) {
            this.isSortedNoDupKey = isSortedNoDupKey;
            return this;
        }

        /**
         * The setter and the getter are named isSortedNoDupRecord, while the field is
         * isSortedNoDupRec; all three refer to the same flag.
         */
        public Builder isSortedNoDupRecord(boolean isSortedNoDupRec) {
            this.isSortedNoDupRec = isSortedNoDupRec;
            return this;
        }

        public Builder sortCollationOrder(String sortCollationOrder) {
            this.sortCollationOrder = sortCollationOrder;
            return this;
        }

        public Builder isPointToRecord(boolean isPointToRecord) {
            this.isPointToRecord = isPointToRecord;
            return this;
        }

        public Builder withEngineName(String engineName) {
            this.engineName = engineName;
            return this;
        }

        /**
         * Follows the same reference rule as withIndexInfo: the list passed here becomes the built
         * object's engine property list.
         */
        public Builder withEngineProperties(List<NameValuePair> engineProperties) {
            this.engineProperties = engineProperties;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several objects. Later setter calls do not alter objects already built, except
         * through changes made inside a list they share.
         */
        public ImmutableDatasetInfo build() {
            return new ImmutableDatasetInfo(this);
        }
    }

    /**
     * Creates a Builder object.
     *
     * @return A new Builder object.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Creates a new ImmutableDatasetInfo instance using the supplied builder.
     *
     * @param builder Builder for the ImmutableDatasetInfo.
     */
    public ImmutableDatasetInfo(Builder builder) {
        // This constructor is public, so code holding a Builder can also call it directly instead
        // of build(). It reads the builder's fields only at this moment.
        this.name = builder.name;
        this.label = builder.label;
        this.type = builder.type;
        this.recordLength = builder.recordLength;
        this.columnCount = builder.columnCount;
        this.isReadOnly = builder.isReadOnly;
        this.characterEncoding = builder.characterEncoding;
        this.dataRepresentation = builder.dataRepresentation;
        this.compressionType = builder.compressionType;
        this.creationDate = builder.creationDate;
        this.lastModifiedDate = builder.lastModifiedDate;
        this.indexInfo = builder.indexInfo;
        this.sortInfo = builder.sortInfo;
        this.columnInfo = builder.columnInfo;
        this.isSortValidated = builder.isSortValidated;
        this.isSortedNoDupKey = builder.isSortedNoDupKey;
        this.isSortedNoDupRec = builder.isSortedNoDupRec;
        this.sortCollationOrder = builder.sortCollationOrder;
        this.isPointToRecord = builder.isPointToRecord;
        this.engineName = builder.engineName;
        this.engineProperties = builder.engineProperties;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getRecordLength() {
        return recordLength;
    }

    @Override
    public int getColumnCount() {
        // The column count is stored apart from columnInfo, and nothing here ties it to the size
        // of that list.
        return columnCount;
    }

    @Override
    public Boolean isReadOnly() {
        // Returns null when the builder's isReadOnly was never called. Unboxing that result into a
        // boolean would throw a NullPointerException.
        return isReadOnly;
    }

    @Override
    public String getCharacterEncoding() {
        return characterEncoding;
    }

    @Override
    public String getDataRepresentation() {
        return dataRepresentation;
    }

    @Override
    public String getCompressionType() {
        return compressionType;
    }

    @Override
    public long getCreationDate() {
        // Returns the value exactly as passed to withCreationDate, or 0 if it was never set; no
        // unit conversion happens here.
        return creationDate;
    }

    @Override
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public List<DatasetIndexInfo> getIndexInfo() {
        // Returns the stored list itself, not a copy, so callers reach the same list the builder
        // received.
        return indexInfo;
    }

    @Override
    public List<DatasetSortInfo> getSortInfo() {
        return sortInfo;
    }

    @Override
    public List<DatasetColumnInfo> getColumnInfo() {
        return columnInfo;
    }

    @Override
    public boolean isSortValidated() {
        return isSortValidated;
    }

    @Override
    public boolean isSortedNoDupKey() {
        return isSortedNoDupKey;
    }

    @Override
    public boolean isSortedNoDupRecord() {
        return isSortedNoDupRec;
    }

    @Override
    public String sortCollationOrder() {
        return sortCollationOrder;
    }

    @Override
    public boolean isPointToRecord() {
        return isPointToRecord;
    }

    @Override
    public String getEngineName() {
        return engineName;
    }

    @Override
    public List<NameValuePair> getEngineProperties() {
        return engineProperties;
    }
}
