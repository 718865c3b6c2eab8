// Stands in for the ORB runtime (outside code that can't be had): the called operation does not exist
package wpc.orb;

public class BadOperationException extends SystemException {
    public BadOperationException(String message) {
        super(message);
    }
}
