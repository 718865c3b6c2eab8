// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class ErrorReadingLibrary extends UserException {
    public String library_name;
    public String reason;

    public ErrorReadingLibrary() {
    }

    public ErrorReadingLibrary(String library_name, String reason) {
        this.library_name = library_name;
        this.reason = reason;
    }
}
