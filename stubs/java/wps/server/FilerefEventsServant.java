// Stand-in for the session server's interface (outside code that can't be had): servant base for the client's fileref events callback
package wps.server;

import wpc.orb.Orb;
import wpc.orb.Servant;

public abstract class FilerefEventsServant extends Servant {
    protected FilerefEventsServant(Orb orb) {
        super(orb);
    }

    protected abstract void filerefAssigned(String fileref);
    protected abstract void filerefDeassigned(String fileref);
}
