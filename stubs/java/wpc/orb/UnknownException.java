// Stands in for the ORB runtime (outside code that can't be had): the callee threw an exception the operation does not declare
package wpc.orb;

public class UnknownException extends SystemException {
    public UnknownException(String message) {
        super(message);
    }
}
