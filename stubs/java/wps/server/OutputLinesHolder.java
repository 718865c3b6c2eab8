// Stand-in for the session server's interface (outside code that can't be had): out-parameter holder for OutputLine[]
package wps.server;

import java.io.Serializable;

public final class OutputLinesHolder implements Serializable {
    public OutputLine[] value;

    public OutputLinesHolder() {
    }

    public OutputLinesHolder(OutputLine[] value) {
        this.value = value;
    }
}
