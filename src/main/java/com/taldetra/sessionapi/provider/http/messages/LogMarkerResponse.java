/*
 * Converts a log marker (a line number, text and numeric kind) into an ImmutableLogMarker.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.log.ImmutableLogMarker;
import com.taldetra.sessionapi.log.LogMarker;

public class LogMarkerResponse {
    public int lineNum;
    public String text;
    public int type;

    public LogMarker convert() {
        return new ImmutableLogMarker.Builder()
                .withLineNumber(lineNum)
                .withText(text)
                .withType(convertType())
                .build();
    }

    /**
     * Only code 1 (ERROR) and code 2 (WARNING) are accepted; any other code, such as 0, throws
     * IllegalStateException, so convert fails instead of building a marker.
     */
    private LogMarker.LogMarkerType convertType() {
        switch (type) {
            case 1:
                return LogMarker.LogMarkerType.ERROR;
            case 2:
                return LogMarker.LogMarkerType.WARNING;
            default:
                throw new IllegalStateException();
        }
    }
}
