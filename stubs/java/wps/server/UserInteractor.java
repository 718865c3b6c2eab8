// Stand-in for the session server's interface (outside code that can't be had): the client's user interaction callback
package wps.server;

import wpc.orb.RemoteObject;
import wpc.orb.StringHolder;

public interface UserInteractor extends RemoteObject {
    void doNotify(String title, String message, NotificationType type);
    boolean doUserInput(String windowTitle, String dialogMessage, boolean unmask, StringHolder result);
    boolean doOauth2Authorisation(String dialogTitle, String authURL, String response_type, String client_id, StringHolder code);
}
