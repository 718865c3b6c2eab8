// Stand-in for the session server's interface (outside code that can't be had): a fileref description
package wps.server;

import java.io.Serializable;

public final class FilerefInfo implements Serializable {
    public String name;
    public String accessMethod;
    public String physicalLocation;
    public NameValuePair[] properties;

    public FilerefInfo() {
    }

    public FilerefInfo(String name, String accessMethod, String physicalLocation, NameValuePair[] properties) {
        this.name = name;
        this.accessMethod = accessMethod;
        this.physicalLocation = physicalLocation;
        this.properties = properties;
    }
}
