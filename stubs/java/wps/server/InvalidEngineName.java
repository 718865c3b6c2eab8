// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class InvalidEngineName extends UserException {
    public String engine_name;

    public InvalidEngineName() {
    }

    public InvalidEngineName(String engine_name) {
        this.engine_name = engine_name;
    }
}
