/*
 * Lists option value kinds, each with a lowercase label that toString returns.
 */
package com.taldetra.sessionapi.systemoption;

public enum SystemOptionType {
  BOOL("bool"),
  CHOICE("choice"),
  INT32("int32"),
  INT64("int64"),
  STRING("string");

  private final String optionType;

  SystemOptionType(String optionType) {
    this.optionType = optionType;
  }

  @Override
  public String toString() {
    return this.optionType;
  }

  /**
   * Matches labels case-insensitively, so "INT32" and "int32" both give INT32; unmatched or null
   * input returns null.
   */
  public static SystemOptionType fromString(String name) {
    for (SystemOptionType type : SystemOptionType.values()) {
      if (type.toString().equalsIgnoreCase(name)) {
        return type;
      }
    }
    return null;
  }
}
