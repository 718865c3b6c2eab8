// Stand-in for the session server's interface (outside code that can't be had): servant base for the client's user interaction callback
package wps.server;

import wpc.orb.Orb;
import wpc.orb.Servant;
import wpc.orb.StringHolder;

public abstract class UserInteractorServant extends Servant {
    protected UserInteractorServant(Orb orb) {
        super(orb);
    }

    protected abstract void doNotify(String title, String message, NotificationType type);
    protected abstract boolean doUserInput(String windowTitle, String dialogMessage, boolean unmask, StringHolder result);
    protected abstract boolean doOauth2Authorisation(String dialogTitle, String authURL, String response_type, String client_id, StringHolder code);
}
