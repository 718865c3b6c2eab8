// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class InvalidPhysicalLocation extends UserException {
    public String location;

    public InvalidPhysicalLocation() {
    }

    public InvalidPhysicalLocation(String location) {
        this.location = location;
    }
}
