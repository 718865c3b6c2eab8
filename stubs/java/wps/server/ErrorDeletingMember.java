// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class ErrorDeletingMember extends UserException {
    public String member;
    public String reason;

    public ErrorDeletingMember() {
    }

    public ErrorDeletingMember(String member, String reason) {
        this.member = member;
        this.reason = reason;
    }
}
