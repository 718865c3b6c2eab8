/*
 * Base for the ORB translators: it keeps the wrapped session and asks it for the current server
 * and session on every call.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import wps.server.Server;
import wps.server.Session;

public abstract class Translator {
    final OrbWpsSession wpsSession;

    public Translator(OrbWpsSession session) {
        this.wpsSession = session;
    }

    public Server getServer() {
        return wpsSession.getServer();
    }

    public Session getSession() {
        return wpsSession.getSession();
    }
}
