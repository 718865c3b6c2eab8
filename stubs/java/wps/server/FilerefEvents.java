// Stand-in for the session server's interface (outside code that can't be had): the client's fileref events callback
package wps.server;

import wpc.orb.RemoteObject;

public interface FilerefEvents extends RemoteObject {
    void filerefAssigned(String fileref);
    void filerefDeassigned(String fileref);
}
