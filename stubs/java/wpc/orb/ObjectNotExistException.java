// Stands in for the ORB runtime (outside code that can't be had): no object under that name or id
package wpc.orb;

public class ObjectNotExistException extends SystemException {
    public ObjectNotExistException(String message) {
        super(message);
    }
}
