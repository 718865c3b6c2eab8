// Stand-in for the session server's interface (outside code that can't be had): a system option description
package wps.server;

import java.io.Serializable;

public final class SystemOptionInfo implements Serializable {
    public String name;
    public String description;
    public String defaultValue;
    public String type;
    public SystemOptionLocationValidity validity;

    public SystemOptionInfo() {
    }

    public SystemOptionInfo(String name, String description, String defaultValue, String type, SystemOptionLocationValidity validity) {
        this.name = name;
        this.description = description;
        this.defaultValue = defaultValue;
        this.type = type;
        this.validity = validity;
    }
}
