/*
 * Converts the HTTP session's log lines and markers into adapter types and hands out the log in
 * successive chunks. HttpLogFile wraps a WpsSession, copies each list it gets back into an array,
 * and puts that array in a holder object; a null list counts as empty. flushLogLines opens a new
 * HttpLogFile on every call and moves nextFlushLine forward by the number of lines returned, so
 * repeated calls walk through the log. clearLogFile clears the session log and sets that position
 * back to zero, so the next flush starts at the beginning.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.CarriageControlType;
import com.taldetra.sessionadapter.LogFile;
import com.taldetra.sessionadapter.LogMarker;
import com.taldetra.sessionadapter.LogMarkersHolder;
import com.taldetra.sessionadapter.OutputLine;
import com.taldetra.sessionadapter.OutputLineType;
import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.log.Log;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

import java.util.List;

/**
 * Adapts HttpWpsSession to LogFile and LogManager functionality
 * Internal class
 */
public class HttpLogAdapter extends HttpAdapter
{

    /**
     * Helper class to convert OutputLine objects.
     */
    private static class OutputConverter {
        /**
         * Set once in the constructor. A null source list gives an empty array, never null, so
         * callers can read its length directly.
         */
        private final OutputLine[] toLines;

        public OutputConverter(List<com.taldetra.sessionapi.OutputLine> fromLines) {
            if (fromLines == null) {
                toLines = new OutputLine[0];
                return;
            }
            toLines = new OutputLine[fromLines.size()];
            int i = 0;
            for (com.taldetra.sessionapi.OutputLine outputLine : fromLines) {
                // Only the type and the text come from the session line; every converted line gets
                // normal carriage control.
                toLines[i] = new OutputLine(toLineType(outputLine.getType()),
                        CarriageControlType.CarriageControlNormal, outputLine.getText());
                i++;
            }
        }

        public OutputLine[] getLines() {
            return toLines;
        }

        /**
         * Maps each session line type to the adapter constant of the same meaning by name, not by
         * ordinal. Any constant not listed in the switch falls through to the exception.
         */
        private static OutputLineType toLineType(com.taldetra.sessionapi.OutputLine.OutputLineType lineType) {
            switch (lineType) {
                case NORMAL: return OutputLineType.LineTypeNormal;
                case HILIGHTED: return OutputLineType.LineTypeHilighted;
                case SOURCE: return OutputLineType.LineTypeSource;
                case TITLE: return OutputLineType.LineTypeTitle;
                case BYLINE: return OutputLineType.LineTypeByline;
                case FOOTNOTE: return OutputLineType.LineTypeFootnote;
                case ERROR: return OutputLineType.LineTypeError;
                case WARNING: return OutputLineType.LineTypeWarning;
                case NOTE: return OutputLineType.LineTypeNote;
                case MESSAGE: return OutputLineType.LineTypeMessage;
                case ODSTEXT: return OutputLineType.LineTypeOdsText;
            }
            throw new IllegalArgumentException("Unexpected OutputLineType");
        }
    }

    /**
     * This is the implementation of the log file interface
     */
    public static class HttpLogFile implements LogFile
    {
        private final WpsSession session;

        public HttpLogFile(WpsSession session) {
            this.session = session;
        }

        @Override
        public int getMarkerCount() {
            // Fetches the whole marker list only to count it; a null list counts as zero markers.
            List<com.taldetra.sessionapi.log.LogMarker> markers = session.getLogMarkers();
            if (markers == null) {
                return 0;
            }
            return markers.size();
        }

        @Override
        public int getLines(long firstLineNumber, int count, OutputLinesHolder lines) {
            // The line number is narrowed to int for the session call. The count is passed through
            // unchanged.
            Log logLines = session.getLog((int)firstLineNumber, count);
            if (logLines == null) {
                lines.value = new OutputLine[0];
                return 0;
            }
            lines.value = (new OutputConverter(logLines.getLines())).getLines();
            return lines.value.length;
        }

        @Override
        public int getMarkers(int firstMarkerNumber, int count, LogMarkersHolder markers) {
            // Fetches a range of markers. Each marker keeps its line number and text, and its type
            // becomes an int code through toMarkerType.
            List<com.taldetra.sessionapi.log.LogMarker> logMarkers = session.getLogMarkers(firstMarkerNumber, count);
            if (logMarkers == null) {
                markers.value = new LogMarker[0];
                return 0;
            }
            markers.value = new LogMarker[logMarkers.size()];
            int i = 0;
            for (com.taldetra.sessionapi.log.LogMarker logMarker : logMarkers) {
                markers.value[i] = new LogMarker(logMarker.getLineNumber(), toMarkerType(logMarker.getType()), logMarker.getText());
                i++;
            }
            return markers.value.length;
        }

        /**
         * ERROR maps to 1 and WARNING to 2. Any other constant throws.
         */
        private static int toMarkerType(com.taldetra.sessionapi.log.LogMarker.LogMarkerType logMarkerType) {
            switch (logMarkerType) {
                case ERROR: return 1;
                case WARNING: return 2;
            }
            throw new IllegalArgumentException("Unexpected LogMarkerType");
        }
    }

    /**
     * Number of the next log line to return from flushLogLines
     */
    private long nextFlushLine = 0;

    public HttpLogAdapter(HttpWpsSession session) {
        super(session);
    }

    /**
     * The position is reset so the next flush starts at the first line of the cleared log.
     */
    public void clearLogFile() {
        getSession().clearLog();
        nextFlushLine = 0;
    }

    public int flushLogLines(int maxLines, OutputLinesHolder linesHolder) {
        LogFile logFile = openLog();
        int linesRead = logFile.getLines(nextFlushLine, maxLines, linesHolder);
        nextFlushLine += linesRead;
        return linesRead;
    }

    /**
     * A new wrapper on each call; all of them share this adapter's session.
     */
    public LogFile openLog() {
        return new HttpLogFile(getSession());
    }
}
