// Stand-in for the session server's interface (outside code that can't be had): out-parameter holder for LibraryLevelInfo[]
package wps.server;

import java.io.Serializable;

public final class LibraryLevelInfosHolder implements Serializable {
    public LibraryLevelInfo[] value;

    public LibraryLevelInfosHolder() {
    }

    public LibraryLevelInfosHolder(LibraryLevelInfo[] value) {
        this.value = value;
    }
}
