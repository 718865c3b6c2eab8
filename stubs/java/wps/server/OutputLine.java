// Stand-in for the session server's interface (outside code that can't be had): an output line
package wps.server;

import java.io.Serializable;

public final class OutputLine implements Serializable {
    public OutputLineType type;
    public CarriageControlType cc;
    public String text;

    public OutputLine() {
    }

    public OutputLine(OutputLineType type, CarriageControlType cc, String text) {
        this.type = type;
        this.cc = cc;
        this.text = text;
    }
}
