// Stands in for the ORB runtime (outside code that can't be had): base of the client's callback objects; the ORB calls their protected methods
package wpc.orb;

public abstract class Servant {
    protected Servant(Orb orb) {
    }
}
