// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class NoSuchMacroVariable extends UserException {
    public String variable_name;

    public NoSuchMacroVariable() {
    }

    public NoSuchMacroVariable(String variable_name) {
        this.variable_name = variable_name;
    }
}
