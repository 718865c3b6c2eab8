// Stand-in for the session server's interface (outside code that can't be had): a log marker
package wps.server;

import java.io.Serializable;

public final class LogMarker implements Serializable {
    public long lineNumber;
    public int type;
    public String text;

    public LogMarker() {
    }

    public LogMarker(long lineNumber, int type, String text) {
        this.lineNumber = lineNumber;
        this.type = type;
        this.text = text;
    }
}
