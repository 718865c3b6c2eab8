/*
 * Describes a library member by name, type, an encrypted flag and two property maps split by value
 * type. The Builder's withProperties sorts each incoming entry into either an Integer map or a
 * String map. The constructor then copies both maps, so the built object no longer shares them
 * with the builder. Getters return property names as new lists and look up single values by name.
 */
package com.taldetra.sessionapi.dataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Immutable implementation of {@link LibraryMemberInfo}
 */
public class ImmutableLibraryMemberInfo implements LibraryMemberInfo {

    private final String name;
    private final LibraryMemberType type;
    private final boolean encrypted;
    private final Map<String, Integer> numProperties;
    private final Map<String, String> charProperties;

    public static class Builder {
        private String name;
        private LibraryMemberType type;
        private boolean encrypted;
        /**
         * Final and created once per builder, so repeated withProperties calls add to the same
         * maps. A later value for an existing key replaces the earlier one of the same type.
         */
        private final Map<String, Integer> numProperties = new HashMap<>();
        private final Map<String, String> charProperties = new HashMap<>();

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withType(LibraryMemberType type) {
            this.type = type;
            return this;
        }

        public Builder withEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        /**
         * Example: the entries rows→5, label→"A" and size→2.5 put rows in numProperties and label
         * in charProperties, and leave size out because it is a Double. A null value is also left
         * out, because instanceof is false for null. A key given first as an Integer and later as
         * a String ends up in both maps.
         */
        public Builder withProperties(Map<String, Object> properties) {
            // Values that are neither Integer nor String are skipped
            for(Map.Entry<String, Object> entry : properties.entrySet()) {
                Object value = entry.getValue();
                if(value instanceof Integer) {
                    numProperties.put(entry.getKey(), (Integer)value);
                } else if (value instanceof String) {
                    charProperties.put(entry.getKey(), (String)value);
                }
            }
            return this;
        }

        public ImmutableLibraryMemberInfo build() {
            return new ImmutableLibraryMemberInfo(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public ImmutableLibraryMemberInfo(Builder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.encrypted = builder.encrypted;
        // Copying detaches the instance from the builder, so further withProperties calls on that
        // builder do not change objects already built.
        this.numProperties = new HashMap<>(builder.numProperties);
        this.charProperties = new HashMap<>(builder.charProperties);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LibraryMemberType getType() {
        return type;
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public List<String> getNumProperties() {
        // Builds a new list from the key set on each call, so changing the returned list does not
        // affect this object. The key order is whatever the HashMap yields.
        return new ArrayList<>(numProperties.keySet());
    }

    @Override
    public Integer getNumProperty(String propertyName) {
        // Returns null both for an unknown name and for a name that exists only as a character
        // property.
        return numProperties.get(propertyName);
    }

    @Override
    public List<String> getCharProperties() {
        return new ArrayList<>(charProperties.keySet());
    }

    @Override
    public String getCharProperty(String propertyName) {
        return charProperties.get(propertyName);
    }
}
