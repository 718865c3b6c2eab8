// Stand-in for the session server's interface (outside code that can't be had): out-parameter holder for String[]
package wps.server;

import java.io.Serializable;

public final class StringsHolder implements Serializable {
    public String[] value;

    public StringsHolder() {
    }

    public StringsHolder(String[] value) {
        this.value = value;
    }
}
