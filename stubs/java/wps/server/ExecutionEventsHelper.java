// Stand-in for the session server's interface (outside code that can't be had): narrowing helper for ExecutionEvents
package wps.server;

import wpc.orb.ObjectRef;

public final class ExecutionEventsHelper {
    private ExecutionEventsHelper() {
    }

    public static ExecutionEvents unchecked_narrow(ObjectRef ref) {
        return ref.narrow(ExecutionEvents.class, false);
    }
}
