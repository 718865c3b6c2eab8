// Stands in for the ORB runtime (outside code that can't be had): an in/out string parameter
package wpc.orb;

import java.io.Serializable;

public final class StringHolder implements Serializable {
    public String value;

    public StringHolder() {
    }

    public StringHolder(String value) {
        this.value = value;
    }
}
