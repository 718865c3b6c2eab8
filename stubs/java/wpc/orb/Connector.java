// Stands in for the ORB runtime (outside code that can't be had): makes the one connection an ORB uses
package wpc.orb;

import java.io.IOException;

public interface Connector {
    Connection connect() throws IOException;
}
