/*
 * Holds one record's values as an array of character values and an array of numeric values, filled
 * through the Builder and read back through the DatasetRecordInfo getters.
 */
package com.taldetra.sessionapi.dataset;

/**
 * Immutable implementation of {@link DatasetRecordInfo}
 */
public class ImmutableDatasetRecordInfo implements DatasetRecordInfo {
    private final String[] characterValues;
    private final double[] numericValues;

    public static class Builder {
        private String[] characterValues;
        private double[] numericValues;

        public Builder withCharacterValues(String[] characterValues) {
            this.characterValues = characterValues;
            return this;
        }

        public Builder withNumericValues(double[] numericValues) {
            this.numericValues = numericValues;
            return this;
        }

        public ImmutableDatasetRecordInfo build() {
            return new ImmutableDatasetRecordInfo(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public ImmutableDatasetRecordInfo(Builder builder) {
        // Both arrays are kept by reference: the getters return the very arrays given to the
        // builder. Either one is null if its setter was never called.
        this.characterValues = builder.characterValues;
        this.numericValues = builder.numericValues;
    }

    @Override
    public String[] getCharacterValues() {
        return characterValues;
    }

    @Override
    public double[] getNumericValues() {
        return numericValues;
    }
}
