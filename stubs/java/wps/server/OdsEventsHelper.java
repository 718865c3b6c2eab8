// Stand-in for the session server's interface (outside code that can't be had): narrowing helper for OdsEvents
package wps.server;

import wpc.orb.ObjectRef;

public final class OdsEventsHelper {
    private OdsEventsHelper() {
    }

    public static OdsEvents unchecked_narrow(ObjectRef ref) {
        return ref.narrow(OdsEvents.class, false);
    }
}
