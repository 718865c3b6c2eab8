// Stand-in for the session server's interface (outside code that can't be had): out-parameter holder for double[]
package wps.server;

import java.io.Serializable;

public final class DoublesHolder implements Serializable {
    public double[] value;

    public DoublesHolder() {
    }

    public DoublesHolder(double[] value) {
        this.value = value;
    }
}
