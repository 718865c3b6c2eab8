// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class LibraryAssignError extends UserException {
    public String libname;
    public String reason;

    public LibraryAssignError() {
    }

    public LibraryAssignError(String libname, String reason) {
        this.libname = libname;
        this.reason = reason;
    }
}
