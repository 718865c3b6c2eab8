/*
 * Immutable named option holding a long value; accept dispatches to the numeric overload of
 * SystemOptionVisitor.
 */
package com.taldetra.sessionapi.systemoption;

public class NumericSystemOption extends SystemOption {
  private final long value;

  public NumericSystemOption(String name, long value) {
    super(name);
    this.value = value;
  }

  public long getValue() {
    return value;
  }

  @Override
  public <T> T accept(SystemOptionVisitor<T> visitor) {
    return visitor.visit(this);
  }
}
