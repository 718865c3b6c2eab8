// Stands in for the ORB runtime (outside code that can't be had): the identity of a registered object
package wpc.orb;

public record ObjectIdentity(String id) {
}
