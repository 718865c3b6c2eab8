package com.taldetra.sessionapi.systemoption;

/**
 * A named system option value; accept dispatches to the visitor overload of the concrete kind.
 */
public abstract class SystemOption {
  private final String name;

  public SystemOption(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public abstract <T> T accept(SystemOptionVisitor<T> visitor);
}
