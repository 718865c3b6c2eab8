/*
 * Tests submission on both client interfaces: plain text, files by fileref or path, cancellation
 * and input reset, checking the results in the session log. A named pipe made with mkfifo in the
 * per-test temporary folder lets a test hold a submission mid-run and act while it is BUSY.
 * Asynchronous submissions are followed by awaitIdle polling or by a later synchronous submitText,
 * and the assertions then count or match log lines such as the note written for each data step.
 */
package com.taldetra;

import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.OutputLine;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;
import org.junit.jupiter.params.provider.ValueSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A submission that %includes a named pipe stays busy until the test writes the pipe's text. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SubmitTest {
    /**
     * Log line written once for each data step that runs, so counting it tells how many steps
     * completed.
     */
    private static final String DATA_NOTE = "NOTE: DATA statement used.";

    @TempDir
    Path folder;

    /**
     * Needs the mkfifo command on the path; a non-zero exit fails the test before any session
     * opens.
     */
    private Path fifo() throws Exception {
        Path fifo = folder.resolve("fifo");
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.toString()).start().waitFor());
        return fifo;
    }

    /**
     * Polls the state every 20 ms and fails with "still busy" if the session is not IDLE within 10
     * seconds.
     */
    private static void awaitIdle(WpsSession session) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; session.getState() != SessionState.IDLE; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "still busy");
        }
    }

    private static String log(WpsSession session) {
        // Joins the text of every log line with newlines and no trailing newline, so endsWith
        // checks can target the last line exactly.
        return session.getLog().getLines().stream().map(OutputLine::getText).collect(Collectors.joining("\n"));
    }

    private static long count(String log, String line) {
        // Counts only whole lines equal to line, so the same text inside a longer line is not
        // counted.
        return log.lines().filter(line::equals).count();
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionIsBusyWhileASubmissionRunsAndSubmitsFilerefs(String provider) throws Exception {
        Path fifo = fifo();
        Path code = Files.writeString(folder.resolve("code.sas"), "data b;\nrun;\n");
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            // After data a the submission blocks reading the pipe, which is why the state can be
            // checked as BUSY straight after submit.
            session.submit("data a; run;\n%include '" + fifo + "';");
            assertEquals(SessionState.BUSY, session.getState());
            // Writing the pipe lets the %include finish, after which the session goes idle.
            Files.writeString(fifo, "proc means; run;\n");
            awaitIdle(session);
            // Assigns fileref code to the file with the other two arguments empty; submitFile then
            // runs it by that name.
            session.assignFileref("code", "", code.toString(), "");
            session.submitFile("code");
            awaitIdle(session);
            assertThrows(FilerefNotFoundException.class, () -> session.submitFile("nosuch"));
            String log = log(session);
            assertTrue(log.contains("proc means; run;\nNOTE: PROCEDURE MEANS used.\n"), log);
            // The file's lines are echoed as 4 and 5, so source numbering continues from the
            // earlier submission.
            assertTrue(log.endsWith("\n4     data b;\n5     run;\n" + DATA_NOTE), log);
            // data a and data b each write one note; proc means writes its own procedure note
            // instead.
            assertEquals(2, count(log, DATA_NOTE));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionCancelsBeforeTheNextStatementAndResetsInput(String provider) throws Exception {
        Path fifo = fifo();
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.submit("data a; run;\n%include '" + fifo + "';\ndata c; run;");
            try (var writer = Files.newBufferedWriter(fifo)) {
                // open once the submission reads the pipe, after the first step
                session.cancelExecution();
                // The cancel is requested before this text reaches the session, so neither data b
                // nor data c runs.
                writer.write("data b; run;\n");
            }
            awaitIdle(session);
            // An unclosed quote would swallow what follows; after resetInput, data d runs as its
            // own step, as the endsWith check shows.
            session.submit("x = 'unclosed");
            session.resetInput();
            session.submit("data d; run;");
            awaitIdle(session);
            String log = log(session);
            // Cancelling writes exactly one cancellation note.
            assertEquals(1, count(log, "NOTE: The submission was cancelled."));
            assertFalse(log.contains("data c"), log);
            assertTrue(log.endsWith("data d; run;\n" + DATA_NOTE), log);
            assertEquals(2, count(log, DATA_NOTE));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterSubmitsTextAndFilesCancelsAndResetsInput(String provider) throws Exception {
        Path fifo = fifo();
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            // submitText waits for the submission and returns its status, 0 after a clean data
            // step.
            assertEquals(0, adapter.submitText("data a; run;"));
            // Reading a data set that does not exist returns 2, and its ERROR line is checked in
            // the log below.
            assertEquals(2, adapter.submitText2("proc print data=NOLIB.X; run;", true));
            adapter.asubmitText("data b; run;");
            adapter.asubmitFile(fifo.toString());
            try (var writer = Files.newBufferedWriter(fifo)) {
                // The HTTP adapter submits the file through a fileref named after the submission's number.
                assertArrayEquals(provider.equals(StandIn.ORB) ? new String[0] : new String[] {"SUB4"}, adapter.getFilerefNames());
                // The cancel arrives while the file submission still waits on the pipe, so data c
                // is echoed but followed by the cancellation note rather than a data note.
                adapter.asubmitCancel();
                writer.write("data c; run;\n");
            }
            adapter.asubmitText("x = 'unclosed");
            adapter.resetInput();
            // The checks below rely on this synchronous submit having waited for the earlier
            // asynchronous ones.
            assertEquals(0, adapter.submitText("data d; run;"));
            // The fileref made for the file submission is gone once that submission has finished.
            assertArrayEquals(new String[0], adapter.getFilerefNames());
            OutputLinesHolder lines = new OutputLinesHolder();
            // Reads up to 1000 log lines from the start into the holder's value array.
            adapter.openLog().getLines(0, 1000, lines);
            String log = Arrays.stream(lines.value).map(l -> l.text).collect(Collectors.joining("\n"));
            assertTrue(log.contains("\nERROR: File NOLIB.X.DATA does not exist.\n"), log);
            assertTrue(log.contains("data c; run;\nNOTE: The submission was cancelled.\n"), log);
            // data a, data b and data d each write a data note; data c was cancelled.
            assertEquals(3, count(log, DATA_NOTE));
            assertTrue(log.endsWith("data d; run;\n" + DATA_NOTE), log);
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {StandIn.HTTP_STREAM, StandIn.HTTP_POLL})
    void adapterSubmitsThatFollowAFailedOneWaitForTheirOwnCompletions(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            // An empty path fails fileref assignment, and the later synchronous submits must not
            // wait on that failed submission; each returns its own status, 0 then 2.
            assertThrows(FilerefAssignException.class, () -> adapter.asubmitFile(""));
            assertEquals(0, adapter.submitText("data g; run;"));
            assertEquals(2, adapter.submitText("proc print data=NOLIB.X; run;"));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterSubmitsAFileAfterAHundredSubmits(String provider) throws Exception {
        Path code = Files.writeString(folder.resolve("code.sas"), "data f; run;\n");
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            // A hundred empty submissions raise the submission count, so the file submission gets
            // a larger number than in the other tests.
            for (int i = 0; i < 100; i++) {
                adapter.asubmitText("");
            }
            adapter.asubmitFile(code.toString());
            assertEquals(0, adapter.submitText("data g; run;"));
            assertArrayEquals(new String[0], adapter.getFilerefNames());
            OutputLinesHolder lines = new OutputLinesHolder();
            adapter.openLog().getLines(0, 1000, lines);
            // Empty submissions write no data note, so only data f and data g are counted.
            assertEquals(2, Arrays.stream(lines.value).filter(l -> l.text.equals(DATA_NOTE)).count());
        }
    }
}
