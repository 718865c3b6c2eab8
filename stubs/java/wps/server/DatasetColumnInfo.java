// Stand-in for the session server's interface (outside code that can't be had): a dataset column description
package wps.server;

import java.io.Serializable;

public final class DatasetColumnInfo implements Serializable {
    public int index;
    public String name;
    public DatasetColumnType type;
    public int length;
    public int position;
    public String label;
    public String formatName;
    public short formatWidth;
    public short formatDigits;
    public String informatName;
    public short informatWidth;
    public short informatDigits;

    public DatasetColumnInfo() {
    }

    public DatasetColumnInfo(int index, String name, DatasetColumnType type, int length, int position, String label, String formatName, short formatWidth, short formatDigits, String informatName, short informatWidth, short informatDigits) {
        this.index = index;
        this.name = name;
        this.type = type;
        this.length = length;
        this.position = position;
        this.label = label;
        this.formatName = formatName;
        this.formatWidth = formatWidth;
        this.formatDigits = formatDigits;
        this.informatName = informatName;
        this.informatWidth = informatWidth;
        this.informatDigits = informatDigits;
    }
}
