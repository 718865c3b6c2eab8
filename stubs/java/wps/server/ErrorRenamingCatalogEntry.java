// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class ErrorRenamingCatalogEntry extends UserException {
    public String entry_name;
    public String reason;

    public ErrorRenamingCatalogEntry() {
    }

    public ErrorRenamingCatalogEntry(String entry_name, String reason) {
        this.entry_name = entry_name;
        this.reason = reason;
    }
}
