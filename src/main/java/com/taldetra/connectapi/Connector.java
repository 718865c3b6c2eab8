package com.taldetra.connectapi;

import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;

/**
 * Source of a session and a session adapter for one connection.
 */
public interface Connector {
    WpsSession createWpsSession(int cacheLinesPerShard, int rowsPerCacheLine);
    WpsSessionAdapter createWpsSessionAdapter(int cacheLinesPerShard, int rowsPerCacheLine);
    void close();
}
