// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class FormatParseException extends UserException {
    public String formatString;

    public FormatParseException() {
    }

    public FormatParseException(String formatString) {
        this.formatString = formatString;
    }
}
