// Stand-in for the session server's interface (outside code that can't be had): a data source description
package wps.server;

import java.io.Serializable;

public final class DataSourceInfo implements Serializable {
    public String name;
    public String description;
    public DataSourceType type;

    public DataSourceInfo() {
    }

    public DataSourceInfo(String name, String description, DataSourceType type) {
        this.name = name;
        this.description = description;
        this.type = type;
    }
}
