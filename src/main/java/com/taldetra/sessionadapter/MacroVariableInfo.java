package com.taldetra.sessionadapter;

/**
 * Provides information about a macro variable.
 */
public final class MacroVariableInfo
{
   /** Creates a new MacroVariableInfo object. */
   public MacroVariableInfo(MacroVariableType type, String name, String value)
   {
      // All fields are stored unchecked. type distinguishes automatic variables from user-defined
      // ones.
      this.type = type;
      this.name = name;
      this.value = value;
   }

   /** The type of macro variable. */
   public MacroVariableType type;

   /** The name of the macro variable. */
   public String name;

   /** The value of the macro variable. */
   public String value;
}
