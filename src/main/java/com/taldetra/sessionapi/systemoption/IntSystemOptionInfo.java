/*
 * Describes a 32-bit integer option: the shared SystemOptionInfo metadata plus minimum, maximum
 * and default. Builder gathers them through set methods and build passes it to the private
 * constructor.
 */
package com.taldetra.sessionapi.systemoption;

public class IntSystemOptionInfo extends SystemOptionInfo {

  public static class Builder extends SystemOptionInfo.Builder<IntSystemOptionInfo> {
    /**
     * Unset bounds and default are 0; values are stored as given, so the caller must keep min <=
     * default <= max.
     */
    private int max;
    private int min;
    private int defaultValue;

    /**
     * Call the int-specific setters before the inherited ones, whose SystemOptionInfo.Builder
     * return type has no setMin, setMax or setDefaultValue.
     */
    public Builder setDefaultValue(int defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }

    public Builder setMax(int max) {
      this.max = max;
      return this;
    }

    public Builder setMin(int min) {
      this.min = min;
      return this;
    }

    @Override
    public IntSystemOptionInfo build() {
      return new IntSystemOptionInfo(this);
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  private final int max;
  private final int min;
  private final int defaultValue;

  private IntSystemOptionInfo(Builder builder) {
    super(builder);

    this.max = builder.max;
    this.min = builder.min;
    this.defaultValue = builder.defaultValue;
  }

  public int getDefaultValue() {
    return defaultValue;
  }

  public int getMax() {
    return max;
  }

  public int getMin() {
    return min;
  }

  @Override
  public <T> T accept(SystemOptionInfoVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
