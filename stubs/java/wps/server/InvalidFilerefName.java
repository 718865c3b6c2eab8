// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class InvalidFilerefName extends UserException {
    public String fileref_name;

    public InvalidFilerefName() {
    }

    public InvalidFilerefName(String fileref_name) {
        this.fileref_name = fileref_name;
    }
}
