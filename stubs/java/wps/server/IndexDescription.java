// Stand-in for the session server's interface (outside code that can't be had): a dataset index description
package wps.server;

import java.io.Serializable;

public final class IndexDescription implements Serializable {
    public String name;
    public String[] keyFields;
    public boolean unique;
    public boolean nomiss;

    public IndexDescription() {
    }

    public IndexDescription(String name, String[] keyFields, boolean unique, boolean nomiss) {
        this.name = name;
        this.keyFields = keyFields;
        this.unique = unique;
        this.nomiss = nomiss;
    }
}
