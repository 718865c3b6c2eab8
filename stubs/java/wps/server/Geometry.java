// Stand-in for the session server's interface (outside code that can't be had): a listing page geometry
package wps.server;

import java.io.Serializable;

public final class Geometry implements Serializable {
    public long pageNumber;
    public int linesize;
    public int pagesize;

    public Geometry() {
    }

    public Geometry(long pageNumber, int linesize, int pagesize) {
        this.pageNumber = pageNumber;
        this.linesize = linesize;
        this.pagesize = pagesize;
    }
}
