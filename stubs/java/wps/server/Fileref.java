// Stand-in for the session server's interface (outside code that can't be had): a fileref
package wps.server;

import wpc.orb.RemoteObject;

public interface Fileref extends RemoteObject {
    String getName();
    String getAccessMethod();
    String getPhysicalLocation();
    NameValuePair[] getProperties();
    void getInfo(FilerefInfoHolder info);
    void dispose();
}
