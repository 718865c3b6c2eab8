// Stands in for the ORB runtime (outside code that can't be had): a malformed endpoint
package wpc.orb;

public class EndpointParseException extends SystemException {
    public EndpointParseException(String message) {
        super(message);
    }
}
