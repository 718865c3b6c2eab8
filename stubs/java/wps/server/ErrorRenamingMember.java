// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class ErrorRenamingMember extends UserException {
    public String member;
    public String reason;

    public ErrorRenamingMember() {
    }

    public ErrorRenamingMember(String member, String reason) {
        this.member = member;
        this.reason = reason;
    }
}
