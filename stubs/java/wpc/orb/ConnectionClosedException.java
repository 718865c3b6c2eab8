// Stands in for the ORB runtime (outside code that can't be had): the connection was shut down
package wpc.orb;

public class ConnectionClosedException extends SystemException {
    public ConnectionClosedException(String message) {
        super(message);
    }
}
