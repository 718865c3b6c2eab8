/*
 * Describes a 64-bit integer option: the shared SystemOptionInfo metadata plus long minimum,
 * maximum and default. Builder gathers them through set methods and build passes it to the private
 * constructor.
 */
package com.taldetra.sessionapi.systemoption;

public class LongSystemOptionInfo extends SystemOptionInfo {

  public static class Builder extends SystemOptionInfo.Builder<LongSystemOptionInfo> {
    /**
     * Unset bounds and default are 0L; values are stored as given, so the caller must keep min <=
     * default <= max.
     */
    private long max;
    private long min;
    private long defaultValue;

    /**
     * Chain the long-specific setters first; the inherited setters return
     * SystemOptionInfo.Builder, which lacks these methods.
     */
    public Builder setDefaultValue(long defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }

    public Builder setMax(long max) {
      this.max = max;
      return this;
    }

    public Builder setMin(long min) {
      this.min = min;
      return this;
    }

    @Override
    public LongSystemOptionInfo build() {
      return new LongSystemOptionInfo(this);
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  private final long max;
  private final long min;
  private final long defaultValue;

  private LongSystemOptionInfo(Builder builder) {
    super(builder);

    this.max = builder.max;
    this.min = builder.min;
    this.defaultValue = builder.defaultValue;
  }

  public long getDefaultValue() {
    return defaultValue;
  }

  public long getMax() {
    return max;
  }

  public long getMin() {
    return min;
  }

  @Override
  public <T> T accept(SystemOptionInfoVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
