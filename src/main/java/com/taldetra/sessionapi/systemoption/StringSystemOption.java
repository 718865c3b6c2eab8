/*
 * Immutable named option holding a String value; accept dispatches to the string overload of
 * SystemOptionVisitor.
 */
package com.taldetra.sessionapi.systemoption;

public class StringSystemOption extends SystemOption {
  private final String value;

  public StringSystemOption(String name, String value) {
    super(name);
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public <T> T accept(SystemOptionVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
