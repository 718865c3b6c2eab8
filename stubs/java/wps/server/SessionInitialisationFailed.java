// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class SessionInitialisationFailed extends UserException {
    public String reason;

    public SessionInitialisationFailed() {
    }

    public SessionInitialisationFailed(String reason) {
        this.reason = reason;
    }
}
