// Stands in for the ORB runtime (outside code that can't be had): a message could not be encoded or decoded
package wpc.orb;

public class InternalOrbException extends SystemException {
    public InternalOrbException(String message) {
        super(message);
    }
}
