// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class InvalidOptionValue extends UserException {
    public String option_name;
    public String reason;

    public InvalidOptionValue() {
    }

    public InvalidOptionValue(String option_name, String reason) {
        this.option_name = option_name;
        this.reason = reason;
    }
}
