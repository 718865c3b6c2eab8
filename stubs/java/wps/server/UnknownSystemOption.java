// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class UnknownSystemOption extends UserException {
    public String option_name;

    public UnknownSystemOption() {
    }

    public UnknownSystemOption(String option_name) {
        this.option_name = option_name;
    }
}
