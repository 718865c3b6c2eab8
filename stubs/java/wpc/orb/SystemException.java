// Stands in for the ORB runtime (outside code that can't be had): base of the unchecked ORB failures
package wpc.orb;

public class SystemException extends RuntimeException {
    public SystemException(String message) {
        super(message);
    }
}
