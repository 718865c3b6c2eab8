/*
 * Exposes a session's log through the adapter layer's own types: OrbLogAdapter clears the log,
 * flushes buffered lines and opens a log file, and OrbLogFile wraps the server log file that
 * openLog returns so its lines and markers can be read. Every call goes through getSession() or
 * the wrapped server object inside a try block. That block turns the ORB SystemException into
 * whatever ExceptionTranslator.asWpsSystemException returns and throws it, though none of these
 * methods declare it. Reads use an in/out holder pattern: the caller's holder contents become a
 * server holder, the server fills it, and the converted result is written back before the server's
 * count is returned.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.LogFile;
import com.taldetra.sessionadapter.LogMarkersHolder;
import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;

import wpc.orb.SystemException;

import wps.server.LogMarker;

public class OrbLogAdapter extends OrbAdapter {
    /**
     * Holds one server log file for its whole life and forwards each call to it once, with nothing
     * cached, so counts and reads reflect the server at call time.
     */
    public static class OrbLogFile implements LogFile {
        private final wps.server.LogFile logFile;

        OrbLogFile(final wps.server.LogFile logFile) {
            this.logFile = logFile;
        }

        @Override
        public int getMarkerCount() {
            try {
                return logFile.getMarkerCount();
            } catch (final SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public int getLines(final long firstLine, final int lineCount, final OutputLinesHolder lines) {
            try {
                // The caller's current array goes to the server as the holder's starting contents,
                // not a fresh empty holder.
                final wps.server.OutputLinesHolder holder = fromOutputLinesHolder(lines);

                // firstLine is a long while lineCount is an int; both are passed on unchanged,
                // with no range check here.
                int result = logFile.getLines(firstLine, lineCount, holder);

                // Reached only if the server call returned normally, so after a SystemException
                // the caller's holder keeps its old array.
                lines.value = toOutputLineArray(holder.value);

                return result;
            } catch (final SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public int getMarkers(final int firstMarker, final int markerCount, final LogMarkersHolder markers) {
            try {
                // Create Orb version of holder.
                final wps.server.LogMarkersHolder holder = fromLogMarkersHolder(markers);

                final int result = logFile.getMarkers(firstMarker, markerCount, holder);

                // Copy the values back.
                markers.value = toLogMarkerArray(holder.value);

                // The server's count is returned as given and is not recomputed from the length of
                // markers.value.
                return result;
            } catch (final SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * A null array in the caller's holder passes through as a null array in the server holder.
         */
        private wps.server.LogMarkersHolder fromLogMarkersHolder(final LogMarkersHolder holder) {
            return new wps.server.LogMarkersHolder(fromLogMarkerArray(holder.value));
        }

        /**
         * Copies element by element into a new array of the same length and order, so three
         * markers give a three-element server array. A null element throws NullPointerException
         * inside fromLogMarker.
         */
        private LogMarker[] fromLogMarkerArray(final com.taldetra.sessionadapter.LogMarker[] values) {
            if (values == null) {
                return null;
            }

            final int valuesLength = values.length;

            final LogMarker[] result = new LogMarker[valuesLength];

            for (int i = 0; i < valuesLength; ++i) {
                result[i] = fromLogMarker(values[i]);
            }

            return result;
        }

        private LogMarker fromLogMarker(final com.taldetra.sessionadapter.LogMarker value) {
            // Builds a new server marker from lineNumber, type and text, field by field.
            return new LogMarker(value.lineNumber, value.type, value.text);
        }

        /**
         * Mirrors fromLogMarkerArray in the other direction: null stays null, and each element is
         * copied into a new adapter-layer marker at the same index.
         */
        private com.taldetra.sessionadapter.LogMarker[] toLogMarkerArray(final LogMarker[] values) {
            if (values == null) {
                return null;
            }

            final int valuesLength = values.length;

            final com.taldetra.sessionadapter.LogMarker[] result =
                    new com.taldetra.sessionadapter.LogMarker[valuesLength];

            for (int i = 0; i < valuesLength; ++i) {
                result[i] = toLogMarker(values[i]);
            }

            return result;
        }

        private com.taldetra.sessionadapter.LogMarker toLogMarker(final LogMarker value) {
            return new com.taldetra.sessionadapter.LogMarker(value.lineNumber, value.type, value.text);
        }
    }

    public OrbLogAdapter(final OrbWpsSession session) {
        super(session);
    }

    /**
     * Forwards straight to the session; this adapter keeps no log state of its own to reset.
     */
    public void clearLogFile() {
        try {
            getSession().clearLogFile();
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Uses the same holder pattern as getLines. The caller's array goes in, and
     * lines.value is overwritten with the server's array only on success. The count is
     * returned exactly as the server gives it.
     */
    public int flushLogLines(final int maxLines, final OutputLinesHolder lines) {
        try {
            final wps.server.OutputLinesHolder flushedLines = fromOutputLinesHolder(lines);

            final int result = getSession().flushLogLines(maxLines, flushedLines);

            lines.value = toOutputLineArray(flushedLines.value);

            return result;
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public LogFile openLog() {
        try {
            // Each call opens a new server log and wraps it in a new OrbLogFile; nothing is reused
            // between calls.
            return new OrbLogFile(getSession().openLog());
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
}
