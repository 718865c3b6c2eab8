// Stands in for the ORB runtime (outside code that can't be had): an address the ORB can connect to
package wpc.orb;

import java.io.IOException;

public interface Endpoint {
    Connector createConnector() throws IOException;
}
