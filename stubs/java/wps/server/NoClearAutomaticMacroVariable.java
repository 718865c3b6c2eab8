// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class NoClearAutomaticMacroVariable extends UserException {
    public String variable_name;

    public NoClearAutomaticMacroVariable() {
    }

    public NoClearAutomaticMacroVariable(String variable_name) {
        this.variable_name = variable_name;
    }
}
