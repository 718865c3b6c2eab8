package com.taldetra.sessionapi.log;

import com.taldetra.sessionapi.OutputLine;

import java.util.List;

/**
 * Single getter. ImmutableLog returns null here when no lines were given.
 */
public interface Log {
    /** @return The output lines of the log file. */
    List<OutputLine> getLines();
}
