package com.taldetra.sessionapi.catalog;

/**
 * {@code ImmutableCatalogInfo} is an immutable implementation of {@code CatalogInfo}.
 */
public class ImmutableCatalogInfo implements CatalogInfo {
    private final String name;

    /**
     * Class used to construct {@code ImmutableCatalogInfo} instances.
     */
    public static class Builder {
        /**
         * Stays null unless withName is called; build does not check it, so the info can carry a
         * null name.
         */
        private String name;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public ImmutableCatalogInfo build() {
            return new ImmutableCatalogInfo(this);
        }
    }

    /**
     * Returns a new {@code Builder} instance.
     *
     * @return {@code Builder} instance that can be used to construct a {@code ImmutableCatalogInfo}.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * {@code ImmutableCatalogInfo} constructor.
     *
     * @param builder {@code Builder} object used to construct a {@code ImmutableCatalogInfo}.
     */
    public ImmutableCatalogInfo(Builder builder) {
        // The name is copied once here; later calls on the builder do not affect this instance.
        name = builder.name;
    }

    @Override
    public String getName() {
        return name;
    }
}
