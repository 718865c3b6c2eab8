/*
 * Base for option descriptions: it holds the metadata every option kind shares (name, description,
 * flags, type, groups, valid location) plus a visitor hook. Each subtype pairs with a Builder
 * subclass, whose build calls the subtype's private constructor, which calls this protected
 * constructor to copy the shared fields. SystemOptionInfoVisitor lets callers branch on the
 * concrete kind without instanceof.
 */
package com.taldetra.sessionapi.systemoption;

import java.util.Collections;
import java.util.List;

public abstract class SystemOptionInfo {

  /**
   * Setters return Builder<T>, not the subclass builder, so subtype-specific setters must come
   * first in a chain; build is abstract here and so is callable after any setter.
   */
  public abstract static class Builder<T extends SystemOptionInfo> {
    private String name;
    private String description;
    private boolean saveable;
    private boolean portable;
    private boolean restrictable;
    /**
     * Not derived from the subclass: an info built without withType reports a null type.
     */
    private SystemOptionType type;
    /**
     * Starts as an immutable empty list, so an info built without withGroups reports no groups
     * rather than null; withGroups(null) replaces it with null.
     */
    private List<String> groups = Collections.emptyList();
    private String validLocation;

    public Builder<T> withName(String name) {
      this.name = name;
      return this;
    }

    public Builder<T> withDescription(String description) {
      this.description = description;
      return this;
    }

    public Builder<T> withSaveable(boolean saveable) {
      this.saveable = saveable;
      return this;
    }

    public Builder<T> withPortable(boolean portable) {
      this.portable = portable;
      return this;
    }

    public Builder<T> withRestrictable(boolean restrictable) {
      this.restrictable = restrictable;
      return this;
    }

    public Builder<T> withType(SystemOptionType type) {
      this.type = type;
      return this;
    }

    public Builder<T> withGroups(List<String> groups) {
      this.groups = groups;
      return this;
    }

    public Builder<T> withValidLocation(String validLocation) {
      this.validLocation = validLocation;
      return this;
    }

    public abstract T build();
  }

  private final String name;
  private final String description;
  private final boolean saveable;
  private final boolean portable;
  private final boolean restrictable;
  private final SystemOptionType type;
  private final List<String> groups;
  private final String validLocation;

  protected SystemOptionInfo(Builder<?> builder) {
    this.name = builder.name;
    this.description = builder.description;
    this.saveable = builder.saveable;
    this.portable = builder.portable;
    this.restrictable = builder.restrictable;
    this.type = builder.type;
    // The reference is kept as is, so later edits to the caller's list show up through getGroups.
    this.groups = builder.groups;
    this.validLocation = builder.validLocation;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public boolean isSaveable() {
    return saveable;
  }

  public boolean isPortable() {
    return portable;
  }

  public boolean isRestrictable() {
    return restrictable;
  }

  public SystemOptionType getType() {
    return type;
  }

  public List<String> getGroups() {
    return groups;
  }

  public String getValidLocation() {
    return validLocation;
  }

  /**
   * Each subtype implements this as visitor.visit(this), so the static type of this selects the
   * matching overload.
   */
  public abstract <T> T accept(SystemOptionInfoVisitor<T> visitor);

}
