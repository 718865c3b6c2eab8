/*
 * Describes a string option: the shared SystemOptionInfo metadata plus a default, a maximum length
 * and four flags for case, quotes, parentheses and appending. Builder collects them through with
 * setters, and build passes the builder to the private constructor. That constructor copies each
 * field once, so the built object keeps its values even if the builder is changed and reused.
 */
package com.taldetra.sessionapi.systemoption;

public class StringSystemOptionInfo extends SystemOptionInfo {

  public static class Builder extends SystemOptionInfo.Builder<StringSystemOptionInfo> {
    /**
     * Unset fields keep Java defaults: maxLength 0, defaultValue null, and all four flags false.
     */
    private int maxLength;
    private String defaultValue;
    private boolean casePreserving;
    private boolean quotePreserving;
    private boolean parenthesesRequired;
    private boolean appendable;

    /**
     * Chain these string-specific setters before the inherited ones, which return
     * SystemOptionInfo.Builder and hide them; build stays callable after either kind.
     */
    public Builder withDefaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }

    public Builder withMaxLength(int maxLength) {
      this.maxLength = maxLength;
      return this;
    }

    public Builder withCasePreserving(boolean casePreserving) {
      this.casePreserving = casePreserving;
      return this;
    }

    public Builder withQuotePreserving(boolean quotePreserving) {
      this.quotePreserving = quotePreserving;
      return this;
    }

    public Builder withParenthesesRequired(boolean parenthesesRequired) {
      this.parenthesesRequired = parenthesesRequired;
      return this;
    }

    public Builder withAppendable(boolean appendable) {
      this.appendable = appendable;
      return this;
    }

    @Override
    public StringSystemOptionInfo build() {
      return new StringSystemOptionInfo(this);
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  private final int maxLength;
  private final String defaultValue;
  private final boolean casePreserving;
  private final boolean quotePreserving;
  private final boolean parenthesesRequired;
  private final boolean appendable;

  /**
   * super copies the shared fields first, then the string-specific fields are read from the same
   * builder.
   */
  private StringSystemOptionInfo (Builder builder) {
    super(builder);

    this.maxLength = builder.maxLength;
    this.defaultValue = builder.defaultValue;
    this.casePreserving = builder.casePreserving;
    this.quotePreserving = builder.quotePreserving;
    this.parenthesesRequired = builder.parenthesesRequired;
    this.appendable = builder.appendable;
  }

  public int getMaxLength() {
    return maxLength;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public boolean isCasePreserving() {
    return casePreserving;
  }

  public boolean isQuotePreserving() {
    return quotePreserving;
  }

  public boolean isParenthesesRequired() {
    return parenthesesRequired;
  }

  public boolean isAppendable() {
    return appendable;
  }

  @Override
  public <T> T accept(SystemOptionInfoVisitor<T> visitor) {
    return visitor.visit(this);
  }

}
