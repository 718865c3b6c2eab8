package com.taldetra.sessionadapter;

/**
 * Provides information about a SAS system option.
 * In practice the "type" property will be null (and can safely be ignored)
 * if the "validity" property is SystemOptionValidOnCommandLine.
 * The opposite case is also true.
 */
public final class SystemOptionInfo
{
  /** Creates a new SystemOptionInfo object. */
  public SystemOptionInfo(String name, String description, String defaultValue, String type, SystemOptionLocationValidity validity)
  {
    // Stored unchecked. Per the class comment, type is null when validity is
    // SystemOptionValidOnCommandLine, so null-check type before using it.
    this.name = name;
    this.description = description;
    this.defaultValue = defaultValue;
    this.type = type;
    this.validity = validity;
  }

  /** The option name. */
  public String name;

  /** The option description. */
  public String description;

  /** The default value for the option. */
  public String defaultValue;

  /** The option type (eg Integer, Boolean, etc) if appropriate (see above). */
  public String type;

  /** The locations in which the option can be included. */
  public SystemOptionLocationValidity validity;
}
