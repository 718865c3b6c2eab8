// Stand-in for the session server's interface (outside code that can't be had): servant base for the client's library events callback
package wps.server;

import wpc.orb.Orb;
import wpc.orb.Servant;

public abstract class LibraryEventsServant extends Servant {
    protected LibraryEventsServant(Orb orb) {
        super(orb);
    }

    protected abstract void libraryAssigned(String library);
    protected abstract void libraryDeassigned(String library);
    protected abstract void memberWritten(String library, String member, String type);
    protected abstract void memberDeleted(String library, String member, String type);
    protected abstract void catalogEntryWritten(String library, String member, String column, String type);
    protected abstract void catalogEntryDeleted(String library, String member, String column, String type);
}
