// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class FilterParseError extends UserException {
    public String reason;

    public FilterParseError() {
    }

    public FilterParseError(String reason) {
        this.reason = reason;
    }
}
