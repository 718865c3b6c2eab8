// Stand-in for the session server's interface (outside code that can't be had): the macro variable types
package wps.server;

public enum MacroVariableType {
    MacroVariableAutomatic, MacroVariableUser
}
