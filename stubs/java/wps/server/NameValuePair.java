// Stand-in for the session server's interface (outside code that can't be had): a name/value pair
package wps.server;

import java.io.Serializable;

public final class NameValuePair implements Serializable {
    public String name;
    public String value;

    public NameValuePair() {
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
