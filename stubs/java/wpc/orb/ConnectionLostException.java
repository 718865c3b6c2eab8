// Stands in for the ORB runtime (outside code that can't be had): the connection broke while a call waited
package wpc.orb;

public class ConnectionLostException extends SystemException {
    public ConnectionLostException(String message) {
        super(message);
    }
}
