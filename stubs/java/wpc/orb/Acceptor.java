// Stands in for the ORB runtime (outside code that can't be had): accepts the one connection an ORB uses
package wpc.orb;

import java.io.IOException;

public interface Acceptor {
    Connection accept() throws IOException;
}
