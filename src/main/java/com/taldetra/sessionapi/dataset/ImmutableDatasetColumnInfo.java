/*
 * Holds one column's description as a fixed set of final values that a caller assembles through
 * the nested Builder. Callers chain the withX setters, each storing one value and returning the
 * same Builder, then call build(), which passes the Builder to the constructor. The constructor
 * copies every Builder field once, so later setter calls do not change instances already built.
 * Nothing is checked: an unset value stays null for the string and enum fields and zero for the
 * numeric ones, and the getters return values as stored.
 */
package com.taldetra.sessionapi.dataset;

/**
 * {@code ImmutableDatasetColumnInfo} is an immutable implementation of {@code DatasetColumnInfo}.
 */
public class ImmutableDatasetColumnInfo implements DatasetColumnInfo {
    /**
     * Set once in the constructor from the Builder and final, so an instance never changes after
     * build().
     */
    private final String name;
    private final String label;
    private final DatasetColumnType type;
    private final DatasetColumnSubtype subtype;
    private final int index;
    private final int length;
    private final String formatName;
    private final short formatWidth;
    private final short formatDigits;
    private final String informatName;
    private final short informatWidth;
    private final short informatDigits;

    /**
     * Class used to construct {@code ImmutableDatasetColumnInfo} instances.
     */
    public static class Builder {
        /**
         * Unset fields keep Java defaults, null here and for the other strings and enums and 0 for
         * index, length, widths and digits, and build() passes them on unchanged.
         */
        private String name;
        private String label;
        private DatasetColumnType type;
        private DatasetColumnSubtype subtype;
        private int index;
        private int length;
        private String formatName;
        private short formatWidth;
        private short formatDigits;
        private String informatName;
        private short informatWidth;
        private short informatDigits;

        /**
         * Each setter overwrites any earlier value and returns this, so calls chain and the last
         * call for a field wins; withName("A").withName("B") builds a column named B.
         */
        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withType(DatasetColumnType type) {
            this.type = type;
            return this;
        }

        public Builder withSubtype(DatasetColumnSubtype subtype) {
            this.subtype = subtype;
            return this;
        }

        public Builder withIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder withLength(int length) {
            this.length = length;
            return this;
        }

        public Builder withFormatName(String formatName) {
            this.formatName = formatName;
            return this;
        }

        /**
         * Takes a short, so an int argument needs a cast, as in withFormatWidth((short) 8), and
         * values above 32767 cannot be stored.
         */
        public Builder withFormatWidth(short formatWidth) {
            this.formatWidth = formatWidth;
            return this;
        }

        public Builder withFormatDigits(short formatDigits) {
            this.formatDigits = formatDigits;
            return this;
        }

        public Builder withInformatName(String informatName) {
            this.informatName = informatName;
            return this;
        }

        public Builder withInformatWidth(short informatWidth) {
            this.informatWidth = informatWidth;
            return this;
        }

        public Builder withInformatDigits(short informatDigits) {
            this.informatDigits = informatDigits;
            return this;
        }

        /**
         * Can be called more than once; each call makes a new instance from the Builder's current
         * values, so one Builder can produce several columns that share settings.
         */
        public ImmutableDatasetColumnInfo build() {
            return new ImmutableDatasetColumnInfo(this);
        }
    }

    /**
     * Returns a new {@code Builder} instance.
     *
     * @return {@code Builder} instance that can be used to construct a {@code ImmutableDatasetColumnInfo}.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * {@code ImmutableDatasetColumnInfo} constructor.
     *
     * @param builder {@code Builder} object used to construct a {@code ImmutableDatasetColumnInfo}.
     */
    public ImmutableDatasetColumnInfo(Builder builder) {
        // Copies every field at construction, so the instance no longer depends on the Builder; a
        // new Builder field must also be copied here, or its getter returns the default.
        name = builder.name;
        label = builder.label;
        type = builder.type;
        subtype = builder.subtype;
        index = builder.index;
        length = builder.length;
        formatName = builder.formatName;
        formatWidth = builder.formatWidth;
        formatDigits = builder.formatDigits;
        informatName = builder.informatName;
        informatWidth = builder.informatWidth;
        informatDigits = builder.informatDigits;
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
    public DatasetColumnType getType() {
        return type;
    }

    @Override
    public DatasetColumnSubtype getSubtype() {
        return subtype;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public short getFormatWidth() {
        return formatWidth;
    }

    @Override
    public short getFormatDigits() {
        return formatDigits;
    }

    @Override
    public String getInformatName() {
        return informatName;
    }

    @Override
    public short getInformatWidth() {
        return informatWidth;
    }

    @Override
    public short getInformatDigits() {
        return informatDigits;
    }
}
