package com.taldetra.sessionadapter;

/**
 * The type of macro variable.
 */
public enum MacroVariableType
{
    /** An automatic macro variable e.g. SYSDATE. */
    MacroVariableAutomatic,

    /** A macro variable defined by the user. */
    MacroVariableUser
}
