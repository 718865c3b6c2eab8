/*
 * Immutable named option holding a boolean value; accept dispatches to the boolean overload of
 * SystemOptionVisitor.
 */
package com.taldetra.sessionapi.systemoption;

public class BooleanSystemOption extends SystemOption {
  private final boolean value;

  public BooleanSystemOption(String name, boolean value) {
    super(name);
    this.value = value;
  }

  public boolean getValue() {
    return value;
  }

  @Override
  public <T> T accept(SystemOptionVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
