// Stand-in for the session server's interface (outside code that can't be had): a dataset sort key
package wps.server;

import java.io.Serializable;

public final class SortDescription implements Serializable {
    public String fieldName;
    public boolean descending;

    public SortDescription() {
    }

    public SortDescription(String fieldName, boolean descending) {
        this.fieldName = fieldName;
        this.descending = descending;
    }
}
