/*
 * Declares how a connection hands out a session or a session adapter, given a retry count and
 * delay, and how it closes.
 */
package com.taldetra.connectapi;

import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;

public interface Connector {
    WpsSession createWpsSession(int numberOfServerConnectRetries, int timeBetweenRetriesMillis);
    WpsSessionAdapter createWpsSessionAdapter(int numberOfServerConnectRetries, int timeBetweenRetriesMillis);
    void close();
}
