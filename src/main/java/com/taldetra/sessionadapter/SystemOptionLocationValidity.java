package com.taldetra.sessionadapter;

/**
 * Information about where in the system a SAS option can be specified.
 */
public enum SystemOptionLocationValidity
{
  /**
   * The option can be specified on the command line.
   */
  SystemOptionValidOnCommandLine,

  /**
   * The option can be specified in a config file.
   */
  SystemOptionValidInConfigFile,

  /**
   * The option can be specified using an OPTIONS statement.
   */
  SystemOptionValidOnOptionsStmt
}
