/*
 * Checks the log text, line types and warning/error markers for every provider, through WpsSession
 * and through the adapter's flushing and LogFile. Submitting CODE yields the seven lines in LOG:
 * each source line echoed with its number, then the note, warning or error it produced. The PRINT
 * of an unassigned library supplies the error line. Markers refer to log lines by zero-based
 * index. Clearing the log removes lines and markers, and resetting line numbers makes the next
 * echoed source line start again at 1.
 */
package com.taldetra;

import com.taldetra.sessionadapter.LogFile;
import com.taldetra.sessionadapter.LogMarkersHolder;
import com.taldetra.sessionadapter.OutputLineType;
import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.OutputLine;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.log.Log;
import com.taldetra.sessionapi.log.LogMarker;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogTest {
    /**
     * Three statements: an empty data step, a %put whose text starts with WARNING:, and a PRINT of
     * a library that is never assigned.
     */
    private static final String CODE = "data a; run;\n%put WARNING: look out;\nproc print data=NOLIB.X; run;";
    private static final String ERROR = "ERROR: File NOLIB.X.DATA does not exist.";
    /**
     * Source echoes carry the line number, padded with spaces, before the code, and each is
     * followed by the message it produced.
     */
    private static final List<String> LOG = List.of("1     data a; run;", "NOTE: DATA statement used.",
            "2     %put WARNING: look out;", "WARNING: look out", "3     proc print data=NOLIB.X; run;", ERROR,
            "NOTE: PROCEDURE PRINT used.");

    /**
     * submit does not wait, so this polls every 20 ms until the session is IDLE and gives up after
     * 10 seconds.
     */
    private static void run(WpsSession session, String code) throws InterruptedException {
        session.submit(code);
        for (long end = System.currentTimeMillis() + 10000; session.getState() != SessionState.IDLE; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "still busy");
        }
    }

    private static List<String> texts(Log log) {
        return log.getLines().stream().map(OutputLine::getText).collect(Collectors.toList());
    }

    /**
     * Formats a marker as "index type text", for example "3 WARNING WARNING: look out".
     */
    private static List<String> markers(List<LogMarker> markers) {
        return markers.stream().map(m -> m.getLineNumber() + " " + m.getType() + " " + m.getText()).collect(Collectors.toList());
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionReadsTheLogAndItsMarkersClearsItAndRestartsLineNumbers(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            run(session, CODE);
            Log log = session.getLog();
            assertEquals(LOG, texts(log));
            assertEquals(List.of(OutputLine.OutputLineType.SOURCE, OutputLine.OutputLineType.NOTE, OutputLine.OutputLineType.SOURCE,
                    OutputLine.OutputLineType.WARNING, OutputLine.OutputLineType.SOURCE, OutputLine.OutputLineType.ERROR,
                    OutputLine.OutputLineType.NOTE), log.getLines().stream().map(OutputLine::getType).collect(Collectors.toList()));
            assertEquals(LOG.subList(4, 7), texts(session.getLog(4)));
            assertEquals(LOG.subList(2, 4), texts(session.getLog(2, 2)));
            // Marker numbers are log line indices: 3 is the %put output and 5 is the error.
            // getLogMarkers(1) skips the first marker, and getLogMarkers(0, 1) keeps only the
            // first.
            assertEquals(List.of("3 WARNING WARNING: look out", "5 ERROR " + ERROR), markers(session.getLogMarkers()));
            assertEquals(List.of("5 ERROR " + ERROR), markers(session.getLogMarkers(1)));
            assertEquals(List.of("3 WARNING WARNING: look out"), markers(session.getLogMarkers(0, 1)));
            // Clearing the log also clears its markers.
            session.clearLog();
            assertEquals(List.of(), texts(session.getLog()));
            assertEquals(List.of(), session.getLogMarkers());
            session.resetLineNumbers();
            run(session, "data b; run;");
            assertEquals(List.of("1     data b; run;", "NOTE: DATA statement used."), texts(session.getLog()));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterFlushesAndReadsTheLogAndItsMarkers(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            // For this code submitTextex returns 2, and the log can be flushed straight away
            // without polling.
            assertEquals(2, adapter.submitText(CODE));
            OutputLinesHolder lines = new OutputLinesHolder();
            // Flushing consumes lines in order: 3 first, then the remaining 4 of 7 even though 100
            // are allowed, then 0 once the log is drained.
            assertEquals(3, adapter.flushLogLines(3, lines));
            assertEquals(LOG.subList(0, 3), Arrays.stream(lines.value).map(l -> l.text).collect(Collectors.toList()));
            assertEquals(4, adapter.flushLogLines(100, lines));
            assertEquals(LOG.subList(3, 7), Arrays.stream(lines.value).map(l -> l.text).collect(Collectors.toList()));
            assertEquals(0, adapter.flushLogLines(100, lines));
            // The LogFile still shows both markers and every line after flushing, so flushing does
            // not remove lines from the log.
            LogFile log = adapter.openLog();
            assertEquals(2, log.getMarkerCount());
            LogMarkersHolder markers = new LogMarkersHolder();
            assertEquals(2, log.getMarkers(0, 10, markers));
            // The adapter gives marker types as numbers: 2 for the warning and 1 for the error,
            // with the same line indices as the session API.
            assertEquals(List.of("3 2 WARNING: look out", "5 1 " + ERROR),
                    Arrays.stream(markers.value).map(m -> m.lineNumber + " " + m.type + " " + m.text).collect(Collectors.toList()));
            assertEquals(2, log.getLines(4, 2, lines));
            assertEquals(LOG.get(5), lines.value[1].text);
            assertEquals(OutputLineType.LineTypeError, lines.value[1].type);
            // After the reset, the next data step is echoed from line number 1, and its two lines
            // are the only new ones to flush.
            adapter.resetLineNumbers();
            adapter.submitText("data b; run;");
            assertEquals(2, adapter.flushLogLines(100, lines));
            assertEquals("1     data b; run;", lines.value[0].text);
            // Clearing the log also empties the LogFile opened earlier, which now reports no
            // markers, and a newly opened log has no lines.
            adapter.clearLogFile();
            assertEquals(0, log.getMarkerCount());
            assertEquals(0, adapter.openLog().getLines(0, 100, lines));
            adapter.submitText("data c; run;");
            // Output produced after the clear still flushes, giving the two lines of the new data
            // step.
            assertEquals(2, adapter.flushLogLines(100, lines));
        }
    }
}
