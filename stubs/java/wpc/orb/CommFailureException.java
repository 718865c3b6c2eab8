// Stands in for the ORB runtime (outside code that can't be had): a message could not be sent
package wpc.orb;

public class CommFailureException extends SystemException {
    public CommFailureException(String message) {
        super(message);
    }
}
