// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class InvalidLibraryName extends UserException {
    public String library_name;

    public InvalidLibraryName() {
    }

    public InvalidLibraryName(String library_name) {
        this.library_name = library_name;
    }
}
