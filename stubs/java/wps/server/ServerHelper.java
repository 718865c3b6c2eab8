// Stand-in for the session server's interface (outside code that can't be had): narrowing helper for Server
package wps.server;

import wpc.orb.ObjectRef;

public final class ServerHelper {
    private ServerHelper() {
    }

    public static Server checked_narrow(ObjectRef ref) {
        return ref.narrow(Server.class, true);
    }
}
