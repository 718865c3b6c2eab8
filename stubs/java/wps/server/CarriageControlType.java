// Stand-in for the session server's interface (outside code that can't be had): the carriage control types
package wps.server;

public enum CarriageControlType {
    CarriageControlNormal, CarriageControlNewPage, CarriageControlOverPrint, CarriageControlSkipLine, CarriageControlSkipTwoLines
}
