// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class NoSuchMember extends UserException {
    public String member_name;

    public NoSuchMember() {
    }

    public NoSuchMember(String member_name) {
        this.member_name = member_name;
    }
}
