// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class NoSuchFileref extends UserException {
    public String fileref_name;

    public NoSuchFileref() {
    }

    public NoSuchFileref(String fileref_name) {
        this.fileref_name = fileref_name;
    }
}
