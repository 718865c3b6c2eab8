// Stand-in for the session server's interface (outside code that can't be had): where a system option is valid
package wps.server;

public enum SystemOptionLocationValidity {
    SystemOptionValidOnCommandLine, SystemOptionValidInConfigFile, SystemOptionValidOnOptionsStmt
}
