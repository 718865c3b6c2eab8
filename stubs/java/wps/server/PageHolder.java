// Stand-in for the session server's interface (outside code that can't be had): out-parameter holder for Page
package wps.server;

import java.io.Serializable;

public final class PageHolder implements Serializable {
    public Page value;

    public PageHolder() {
    }

    public PageHolder(Page value) {
        this.value = value;
    }
}
