// Stand-in for the session server's interface (outside code that can't be had): a licensed product
package wps.server;

import java.io.Serializable;

public final class LicensedProductInfo implements Serializable {
    public String name;
    public long expiryDate;

    public LicensedProductInfo() {
    }

    public LicensedProductInfo(String name, long expiryDate) {
        this.name = name;
        this.expiryDate = expiryDate;
    }
}
