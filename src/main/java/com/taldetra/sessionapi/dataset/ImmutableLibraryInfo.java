/*
 * Describes a library through a name, several flags, an optional hub definition name and a list of
 * levels; it is built once through the nested Builder and afterwards only read. The constructor is
 * private, so builder() followed by build() is the only way to create an instance. Unset primitive
 * flags default to false, but the system-library flag stays null until its setter is called. The
 * level list defaults to empty; otherwise it is the caller's own list.
 */
package com.taldetra.sessionapi.dataset;

import java.util.Collections;
import java.util.List;

/**
 * Immutable implementation of {@link LibraryInfo}
 */
public class ImmutableLibraryInfo implements LibraryInfo {

    private final String name;
    private final boolean isReadOnly;
    private final boolean isSequential;
    /**
     * Boxed so that getters can report an unset value as null rather than as false.
     */
    private final Boolean isSystemLibrary;
    private final boolean isTemporary;
    private final boolean isHubDefined;
    private final String hubDefinitionName;
    private final List<LibraryLevelInfo> levelInfo;

    public static class Builder {
        private String name;
        private boolean isReadOnly;
        private boolean isSequential;
        /**
         * The explicit null marks the unset state. isSystemLibrary(boolean) autoboxes its
         * argument, so after one call the value is TRUE or FALSE.
         */
        private Boolean isSystemLibrary = null;
        private boolean isTemporary;
        private boolean isHubDefined;
        private String hubDefinitionName;
        /**
         * With an empty list as the default, getLevelInfo returns null only if withLevelInfo(null)
         * was called.
         */
        private List<LibraryLevelInfo> levelInfo = Collections.emptyList();

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder isReadOnly(boolean isReadOnly) {
            this.isReadOnly = isReadOnly;
            return this;
        }

        public Builder isSequential(boolean isSequential) {
            this.isSequential = isSequential;
            return this;
        }

        public Builder isSystemLibrary(boolean isSystemLibrary) {
            this.isSystemLibrary = isSystemLibrary;
            return this;
        }

        public Builder isTemporary(boolean isTemporary) {
            this.isTemporary = isTemporary;
            return this;
        }

        public Builder isHubDefined(boolean isHubDefined) {
            this.isHubDefined = isHubDefined;
            return this;
        }

        public Builder withHubDefinitionName(String hubDefinitionName) {
            this.hubDefinitionName = hubDefinitionName;
            return this;
        }

        /**
         * Keeps the reference given; no copy is taken here or in the constructor.
         */
        public Builder withLevelInfo(List<LibraryLevelInfo> levelInfo) {
            this.levelInfo = levelInfo;
            return this;
        }

        public ImmutableLibraryInfo build() {
            return new ImmutableLibraryInfo(this);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Private, so only build() can call it. It copies the current values from the builder field by
     * field.
     */
    private ImmutableLibraryInfo(Builder builder) {
        this.name = builder.name;
        this.isReadOnly = builder.isReadOnly;
        this.isSequential = builder.isSequential;
        this.isSystemLibrary = builder.isSystemLibrary;
        this.isTemporary = builder.isTemporary;
        this.isHubDefined = builder.isHubDefined;
        this.hubDefinitionName = builder.hubDefinitionName;
        this.levelInfo = builder.levelInfo;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isReadOnly() {
        return isReadOnly;
    }

    @Override
    public Boolean isSystemLibrary() {
        return isSystemLibrary;
    }

    @Override
    public boolean isTemporary() {
        return isTemporary;
    }

    @Override
    public boolean isSequential() {
        return isSequential;
    }

    @Override
    public boolean isHubDefined() {
        return isHubDefined;
    }

    @Override
    public String getHubDefinitionName() {
        return hubDefinitionName;
    }

    @Override
    public List<LibraryLevelInfo> getLevelInfo() {
        return levelInfo;
    }
}
