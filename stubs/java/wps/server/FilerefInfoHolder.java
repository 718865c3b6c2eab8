// Stand-in for the session server's interface (outside code that can't be had): out-parameter holder for FilerefInfo
package wps.server;

import java.io.Serializable;

public final class FilerefInfoHolder implements Serializable {
    public FilerefInfo value;

    public FilerefInfoHolder() {
    }

    public FilerefInfoHolder(FilerefInfo value) {
        this.value = value;
    }
}
