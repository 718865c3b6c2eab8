/*
 * Describes one level of a library as a location, an engine name and a list of engine properties.
 * Its constructor is private, so the nested Builder's build() is the only way to create an
 * instance.
 */
package com.taldetra.sessionapi.dataset;

import com.taldetra.sessionapi.NameValuePair;

import java.util.Collections;
import java.util.List;

/**
 * Immutable implementation of {@link LibraryLevelInfo}
 */
public class ImmutableLibraryLevelInfo implements LibraryLevelInfo {

    private final String location;
    private final String engineName;
    private final List<NameValuePair> engineProperties;

    public static class Builder {
        private String location;
        private String engineName;
        /**
         * Empty by default, so getEngineProperties returns an empty list when no properties were
         * set. A list passed to withEngineProperties is kept by reference.
         */
        private List<NameValuePair> engineProperties = Collections.emptyList();

        public Builder withLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder withEngineName(String engineName) {
            this.engineName = engineName;
            return this;
        }

        public Builder withEngineProperties(List<NameValuePair> engineProperties) {
            this.engineProperties = engineProperties;
            return this;
        }

        public ImmutableLibraryLevelInfo build() {
            return new ImmutableLibraryLevelInfo(this);
        }
    }

    public static Builder builder() {
        return  new Builder();
    }

    /**
     * Reads the builder's three fields once. Later changes to the builder do not reach this
     * object, except edits made inside the shared property list.
     */
    private ImmutableLibraryLevelInfo(Builder builder) {
        this.location = builder.location;
        this.engineName = builder.engineName;
        this.engineProperties = builder.engineProperties;
    }

    @Override
    public String getLocation() {
        return location;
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
