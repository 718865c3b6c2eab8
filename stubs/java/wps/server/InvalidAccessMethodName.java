// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class InvalidAccessMethodName extends UserException {
    public String access_method_name;

    public InvalidAccessMethodName() {
    }

    public InvalidAccessMethodName(String access_method_name) {
        this.access_method_name = access_method_name;
    }
}
