// Stand-in for the session server's interface (outside code that can't be had): the log file
package wps.server;

import wpc.orb.RemoteObject;

public interface LogFile extends RemoteObject {
    int getMarkerCount();
    int getLines(long startLine, int numberOfLines, OutputLinesHolder lines);
    int getMarkers(int startMarker, int numberOfMarkers, LogMarkersHolder markers);
}
