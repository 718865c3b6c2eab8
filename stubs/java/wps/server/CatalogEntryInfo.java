// Stand-in for the session server's interface (outside code that can't be had): a catalog entry description
package wps.server;

import java.io.Serializable;

public final class CatalogEntryInfo implements Serializable {
    public String name;
    public String type;
    public String description;
    public long creationDate;
    public long lastModifiedDate;

    public CatalogEntryInfo() {
    }

    public CatalogEntryInfo(String name, String type, String description, long creationDate, long lastModifiedDate) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.creationDate = creationDate;
        this.lastModifiedDate = lastModifiedDate;
    }
}
