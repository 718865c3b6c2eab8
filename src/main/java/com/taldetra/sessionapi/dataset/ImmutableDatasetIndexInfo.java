package com.taldetra.sessionapi.dataset;

import java.util.Collections;
import java.util.List;

/**
 * {@code ImmutableDatasetIndexInfo} is an immutable implementation of {@code DatasetIndexInfo}.
 */
public class ImmutableDatasetIndexInfo implements DatasetIndexInfo {
    private final String name;
    private final List<String> keyFields;
    private final boolean isUnique;
    private final boolean hasMissings;

    /**
     * A builder class used to construct immutable {@link ImmutableDatasetIndexInfo} instances.
     *
     * @see ImmutableDatasetIndexInfo#builder()
     * @see ImmutableDatasetIndexInfo#ImmutableDatasetIndexInfo(Builder)
     */
    public static class Builder {
        private String name;
        /**
         * Defaults to an empty list so that getKeyFields returns an empty list, not null, when
         * withKeyFields is never called.
         */
        private List<String> keyFields = Collections.emptyList();
        private boolean isUnique;
        private boolean hasMissings;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withKeyFields(List<String> keyFields) {
            // The list is kept by reference through build, so its order defines the key-field
            // order; a null passed here replaces the empty default.
            this.keyFields = keyFields;
            return this;
        }

        /**
         * These setters take the getter names without the "with" prefix that the other setters
         * use.
         */
        public Builder isUnique(boolean isUnique) {
            this.isUnique = isUnique;
            return this;
        }

        public Builder hasMissings(boolean hasMissings) {
            this.hasMissings = hasMissings;
            return this;
        }

        public ImmutableDatasetIndexInfo build() {
            return new ImmutableDatasetIndexInfo(this);
        }
    }

    /**
     * Returns a new {@link Builder} instance to construct the
     * {@link ImmutableDatasetIndexInfo}.
     *
     * @return new {@link Builder} instance
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * {@link ImmutableDatasetIndexInfo} constructor.
     *
     * @param builder {@link Builder} object used to construct an {@link ImmutableDatasetIndexInfo}.
     */
    public ImmutableDatasetIndexInfo(Builder builder) {
        name = builder.name;
        keyFields = builder.keyFields;
        isUnique = builder.isUnique;
        hasMissings = builder.hasMissings;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<String> getKeyFields() {
        return keyFields;
    }

    @Override
    public boolean isUnique() {
        return isUnique;
    }

    @Override
    public boolean hasMissings() {
        return hasMissings;
    }
}
