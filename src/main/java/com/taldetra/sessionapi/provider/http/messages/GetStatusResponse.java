/*
 * Converts a session status, decoded into one of three lowercase constants, into the matching
 * SessionState.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.SessionState;

public class GetStatusResponse {
    public Status state;

    public enum Status {
        uninitialised,
        idle,
        busy
    }

    public SessionState convert() {
        // A null state makes this switch throw a NullPointerException; the default branch cannot
        // be reached with the three current constants.
        switch (state) {
            case busy:
                return SessionState.BUSY;
            case idle:
                return SessionState.IDLE;
            case uninitialised:
                return SessionState.UNINITIALISED;
            default:
                throw new IllegalStateException();
        }
    }
}
