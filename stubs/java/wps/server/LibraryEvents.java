// Stand-in for the session server's interface (outside code that can't be had): the client's library events callback
package wps.server;

import wpc.orb.RemoteObject;

public interface LibraryEvents extends RemoteObject {
    void libraryAssigned(String library);
    void libraryDeassigned(String library);
    void memberWritten(String library, String member, String type);
    void memberDeleted(String library, String member, String type);
    void catalogEntryWritten(String library, String member, String column, String type);
    void catalogEntryDeleted(String library, String member, String column, String type);
}
