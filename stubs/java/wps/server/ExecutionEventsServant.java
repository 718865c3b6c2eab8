// Stand-in for the session server's interface (outside code that can't be had): servant base for the client's execution events callback
package wps.server;

import wpc.orb.Orb;
import wpc.orb.Servant;

public abstract class ExecutionEventsServant extends Servant {
    protected ExecutionEventsServant(Orb orb) {
        super(orb);
    }

    protected abstract void percentIncludeStart(int lineNumber, String file, String signature);
    protected abstract void percentIncludeEnd(int lineNumber, String file);
    protected abstract void datastepStarted();
    protected abstract void datastepEnded();
    protected abstract void procStarted(String name);
    protected abstract void procEnded(String name);
    protected abstract void errorEncountered();
    protected abstract void submitCompleted(int submitId);
}
