// Stand-in for the session server's interface (outside code that can't be had): out-parameter holder for Geometry[]
package wps.server;

import java.io.Serializable;

public final class GeometriesHolder implements Serializable {
    public Geometry[] value;

    public GeometriesHolder() {
    }

    public GeometriesHolder(Geometry[] value) {
        this.value = value;
    }
}
