// Stands in for the ORB runtime (outside code that can't be had): a reference to an object of this side (local) or of the peer
package wpc.orb;

public class ObjectRef {
    private final Orb orb;
    private final String id;
    private final boolean local;

    ObjectRef(Orb orb, String id, boolean local) {
        this.orb = orb;
        this.id = id;
        this.local = local;
    }

    /** Returns a proxy of the object; checked asks whether the object exists first. */
    public <T> T narrow(Class<T> iface, boolean checked) {
        return iface.cast(orb.narrow(id, local, iface, checked));
    }
}
