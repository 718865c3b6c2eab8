// Stand-in for the session server's interface (outside code that can't be had): a library level description
package wps.server;

import java.io.Serializable;

public final class LibraryLevelInfo implements Serializable {
    public String engineName;
    public String physicalLocation;
    public NameValuePair[] engineProperties;

    public LibraryLevelInfo() {
    }

    public LibraryLevelInfo(String engineName, String physicalLocation, NameValuePair[] engineProperties) {
        this.engineName = engineName;
        this.physicalLocation = physicalLocation;
        this.engineProperties = engineProperties;
    }
}
