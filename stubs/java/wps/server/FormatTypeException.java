// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class FormatTypeException extends UserException {
    public String formatString;

    public FormatTypeException() {
    }

    public FormatTypeException(String formatString) {
        this.formatString = formatString;
    }
}
