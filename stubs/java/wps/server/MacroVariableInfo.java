// Stand-in for the session server's interface (outside code that can't be had): a macro variable description
package wps.server;

import java.io.Serializable;

public final class MacroVariableInfo implements Serializable {
    public MacroVariableType type;
    public String name;
    public String value;

    public MacroVariableInfo() {
    }

    public MacroVariableInfo(MacroVariableType type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }
}
