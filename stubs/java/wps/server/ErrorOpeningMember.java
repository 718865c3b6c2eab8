// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class ErrorOpeningMember extends UserException {
    public String member_name;
    public String reason;

    public ErrorOpeningMember() {
    }

    public ErrorOpeningMember(String member_name, String reason) {
        this.member_name = member_name;
        this.reason = reason;
    }
}
