package com.taldetra.sessionapi.log;

/**
 * Describes one ERROR or WARNING at a log line. The line number is a long, so it can exceed the
 * int range.
 */
public interface LogMarker {

    /** @return The log file line number of the marker. */
    long getLineNumber();

    /** @return The text associated with the log file marker. */
    String getText();

    /** @return The type of marker associated with the log file marker. */
    LogMarkerType getType();

    /** The type of log file markers that are available. */
    enum LogMarkerType {
        /** Indicates that a section of the log file is an error. */
        ERROR,

        /** Indicates that a section of the log file is a warning. */
        WARNING
    }
}
