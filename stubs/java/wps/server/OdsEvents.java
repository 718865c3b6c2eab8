// Stand-in for the session server's interface (outside code that can't be had): the client's ODS events callback
package wps.server;

import wpc.orb.RemoteObject;

public interface OdsEvents extends RemoteObject {
    void destinationOpened(String name, String type);
    void onSection(String destination, String style);
    void onTable(String destination, String style, String file);
    void onImage(String destination, String style, String file);
    void onImageURL(String destination, String style, String file, String hrefBase);
}
