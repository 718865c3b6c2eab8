/*
 * Describes a choice option: the shared SystemOptionInfo metadata plus the list of allowed strings
 * and a default. Builder collects the values and build hands it to the private constructor.
 */
package com.taldetra.sessionapi.systemoption;

import java.util.List;

public class ChoiceSystemOptionInfo extends SystemOptionInfo {

  public static class Builder extends SystemOptionInfo.Builder<ChoiceSystemOptionInfo> {
    private String defaultValue;
    private List<String> choices;

    public Builder withDefaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }

    /**
     * The list is stored by reference, not copied, and stays null if never set; call this before
     * the inherited setters, whose return type hides it.
     */
    public Builder withChoices(List<String> choices) {
      this.choices = choices;
      return this;
    }

    @Override
    public ChoiceSystemOptionInfo build() {
      return new ChoiceSystemOptionInfo(this);
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  private final String defaultValue;
  private final List<String> choices;

  private ChoiceSystemOptionInfo(Builder builder) {
    super(builder);

    this.defaultValue = builder.defaultValue;
    this.choices = builder.choices;
  }

  public String getDefaultValue() {
    return defaultValue;
  }

  public List<String> getChoices() {
    return choices;
  }

  @Override
  public <T> T accept(SystemOptionInfoVisitor<T> visitor) {
    return visitor.visit(this);
  }

}
