/*
 * Describes a boolean option: the shared SystemOptionInfo metadata plus a default value and a
 * description of the off state. Instances come only from Builder, whose build passes itself to the
 * private constructor.
 */
package com.taldetra.sessionapi.systemoption;

public class BooleanSystemOptionInfo extends SystemOptionInfo {

  public static class Builder extends SystemOptionInfo.Builder<BooleanSystemOptionInfo> {
    /**
     * If never set, this stays false and offDescription stays null.
     */
    private boolean defaultValue;
    private String offDescription;

    /**
     * Call this and withOffDescription before the inherited setters, which return
     * SystemOptionInfo.Builder and so no longer expose these methods.
     */
    public Builder withDefaultValue(boolean defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }

    public Builder withOffDescription(String offDescription) {
      this.offDescription = offDescription;
      return this;
    }

    @Override
    public BooleanSystemOptionInfo build() {
      return new BooleanSystemOptionInfo(this);
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  private final boolean defaultValue;
  private final String offDescription;

  private BooleanSystemOptionInfo(Builder builder) {
    super(builder);

    this.defaultValue = builder.defaultValue;
    this.offDescription = builder.offDescription;
  }

  public boolean getDefaultValue() {
    return defaultValue;
  }

  public String getOffDescription() {
    return offDescription;
  }

  @Override
  public <T> T accept(SystemOptionInfoVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
