// Stand-in for the session server's interface (outside code that can't be had): a listing page
package wps.server;

import java.io.Serializable;

public final class Page implements Serializable {
    public int linesize;
    public int pagesize;
    public String[] lines;
    public byte[] lineTypes;

    public Page() {
    }

    public Page(int linesize, int pagesize, String[] lines, byte[] lineTypes) {
        this.linesize = linesize;
        this.pagesize = pagesize;
        this.lines = lines;
        this.lineTypes = lineTypes;
    }
}
