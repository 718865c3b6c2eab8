// Stand-in for the session server's interface (outside code that can't be had): the server object
package wps.server;

import wpc.orb.RemoteObject;

public interface Server extends RemoteObject {
    Session createSession();
    void shutdown();
    NameValuePair[] getEnvvars();
    String getcwd();
    void setcwd(String path);
    String getOSName();
    String getOSFamily();
    String getOSVersion();
    String getDnsName();
    String getProcessId();
}
