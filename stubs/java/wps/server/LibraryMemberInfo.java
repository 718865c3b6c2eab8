// Stand-in for the session server's interface (outside code that can't be had): a library member description
package wps.server;

import java.io.Serializable;

public final class LibraryMemberInfo implements Serializable {
    public String name;
    public String type;

    public LibraryMemberInfo() {
    }

    public LibraryMemberInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
