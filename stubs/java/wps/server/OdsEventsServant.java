// Stand-in for the session server's interface (outside code that can't be had): servant base for the client's ODS events callback
package wps.server;

import wpc.orb.Orb;
import wpc.orb.Servant;

public abstract class OdsEventsServant extends Servant {
    protected OdsEventsServant(Orb orb) {
        super(orb);
    }

    protected abstract void destinationOpened(String name, String type);
    protected abstract void onSection(String destination, String style);
    protected abstract void onTable(String destination, String style, String file);
    protected abstract void onImage(String destination, String style, String file);
    protected abstract void onImageURL(String destination, String style, String file, String hrefBase);
}
