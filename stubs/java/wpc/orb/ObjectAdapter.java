// Stands in for the ORB runtime (outside code that can't be had): registers the servants that the peer may call
package wpc.orb;

public class ObjectAdapter {
    private final Orb orb;

    ObjectAdapter(Orb orb) {
        this.orb = orb;
    }

    public ObjectRef add_with_uuid(Servant servant) {
        return new ObjectRef(orb, orb.register(servant), true);
    }

    public void remove(ObjectIdentity identity) {
        orb.unregister(identity.id());
    }
}
