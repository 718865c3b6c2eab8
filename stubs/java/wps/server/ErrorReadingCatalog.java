// Stand-in for the session server's interface (outside code that can't be had): a server exception
package wps.server;

import wpc.orb.UserException;

public class ErrorReadingCatalog extends UserException {
    public String catalog_name;
    public String reason;

    public ErrorReadingCatalog() {
    }

    public ErrorReadingCatalog(String catalog_name, String reason) {
        this.catalog_name = catalog_name;
        this.reason = reason;
    }
}
