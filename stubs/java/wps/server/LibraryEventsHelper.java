// Stand-in for the session server's interface (outside code that can't be had): narrowing helper for LibraryEvents
package wps.server;

import wpc.orb.ObjectRef;

public final class LibraryEventsHelper {
    private LibraryEventsHelper() {
    }

    public static LibraryEvents unchecked_narrow(ObjectRef ref) {
        return ref.narrow(LibraryEvents.class, false);
    }
}
