// Stands in for the ORB runtime (outside code that can't be had): base of the remote interfaces; the ORB's proxies answer both methods
package wpc.orb;

public interface RemoteObject {
    default Orb getOrb() {
        return null;
    }

    default ObjectIdentity getIdentity() {
        return null;
    }
}
