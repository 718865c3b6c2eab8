// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class OptionRestricted extends UserException {
    public String option_name;
    public String where_restricted;

    public OptionRestricted() {
    }

    public OptionRestricted(String option_name, String where_restricted) {
        this.option_name = option_name;
        this.where_restricted = where_restricted;
    }
}
