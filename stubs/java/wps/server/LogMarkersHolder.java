// Stand-in for the session server's interface (outside code that can't be had): out-parameter holder for LogMarker[]
package wps.server;

import java.io.Serializable;

public final class LogMarkersHolder implements Serializable {
    public LogMarker[] value;

    public LogMarkersHolder() {
    }

    public LogMarkersHolder(LogMarker[] value) {
        this.value = value;
    }
}
