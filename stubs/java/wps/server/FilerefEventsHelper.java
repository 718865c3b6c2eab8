// Stand-in for the session server's interface (outside code that can't be had): narrowing helper for FilerefEvents
package wps.server;

import wpc.orb.ObjectRef;

public final class FilerefEventsHelper {
    private FilerefEventsHelper() {
    }

    public static FilerefEvents unchecked_narrow(ObjectRef ref) {
        return ref.narrow(FilerefEvents.class, false);
    }
}
