// Stand-in for the session server's interface (outside code that can't be had): the client's execution events callback
package wps.server;

import wpc.orb.RemoteObject;

public interface ExecutionEvents extends RemoteObject {
    void percentIncludeStart(int lineNumber, String file, String signature);
    void percentIncludeEnd(int lineNumber, String file);
    void datastepStarted();
    void datastepEnded();
    void procStarted(String name);
    void procEnded(String name);
    void errorEncountered();
    void submitCompleted(int submitId);
}
