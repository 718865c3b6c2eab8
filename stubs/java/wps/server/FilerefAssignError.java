// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class FilerefAssignError extends UserException {
    public String fileref_name;
    public String reason;

    public FilerefAssignError() {
    }

    public FilerefAssignError(String fileref_name, String reason) {
        this.fileref_name = fileref_name;
        this.reason = reason;
    }
}
