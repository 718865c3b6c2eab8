// Stand-in for the session server's interface (outside code that can't be had): narrowing helper for UserInteractor
package wps.server;

import wpc.orb.ObjectRef;

public final class UserInteractorHelper {
    private UserInteractorHelper() {
    }

    public static UserInteractor unchecked_narrow(ObjectRef ref) {
        return ref.narrow(UserInteractor.class, false);
    }
}
