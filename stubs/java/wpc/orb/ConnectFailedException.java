// Stands in for the ORB runtime (outside code that can't be had): the connection could not be made
package wpc.orb;

public class ConnectFailedException extends SystemException {
    public ConnectFailedException(String message) {
        super(message);
    }
}
