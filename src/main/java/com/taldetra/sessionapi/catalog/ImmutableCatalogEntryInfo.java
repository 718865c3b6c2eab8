/*
 * Holds one catalog entry's name, type, description, creation date and last-modified date in final
 * fields that are set only by the constructor from a Builder. Callers chain the with methods, each
 * of which returns the same builder, starting from builder() and ending with build(). build()
 * copies the builder's values at that moment, so changing or reusing the builder later leaves
 * instances already built unchanged. A field that was never set stays null, or 0 for the two
 * dates.
 */
package com.taldetra.sessionapi.catalog;

/**
 * {@code ImmutableCatalogEntryInfo} is an immutable implementation of {@code CatalogEntryInfo}.
 */
public class ImmutableCatalogEntryInfo implements CatalogEntryInfo {
    private final String name;
    private final String type;
    private final String description;
    /**
     * Kept exactly as passed to withCreationDate; this class applies no epoch or unit conversion,
     * so the value means whatever the code that built it put in.
     */
    private final long creationDate;
    private final long lastModifiedDate;

    /**
     * Class used to construct {@code ImmutableCatalogEntryInfo} instances.
     */
    public static class Builder {
        private String name;
        private String type;
        private String description;
        private long creationDate;
        private long lastModifiedDate;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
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
         * Can be called more than once, and each call returns a separate instance holding the
         * builder's values at that moment.
         */
        public ImmutableCatalogEntryInfo build() {
            return new ImmutableCatalogEntryInfo(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Public, so a caller may also pass a builder in directly; the builder is read once here and
     * the fields are never written again.
     */
    public ImmutableCatalogEntryInfo(Builder builder) {
        name = builder.name;
        type = builder.type;
        description = builder.description;
        creationDate = builder.creationDate;
        lastModifiedDate = builder.lastModifiedDate;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public long getCreationDate() {
        return creationDate;
    }

    @Override
    public long getLastModifiedDate() {
        return lastModifiedDate;
    }
}
