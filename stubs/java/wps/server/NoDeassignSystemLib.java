// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class NoDeassignSystemLib extends UserException {
    public String library_name;

    public NoDeassignSystemLib() {
    }

    public NoDeassignSystemLib(String library_name) {
        this.library_name = library_name;
    }
}
