// Stands in for the ORB runtime (outside code that can't be had): a transport failure
package wpc.orb;

public class TransportException extends SystemException {
    public TransportException(String message) {
        super(message);
    }
}
