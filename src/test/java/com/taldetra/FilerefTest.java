/*
 * Checks fileref handling through the session and adapter APIs for each provider: assigning with
 * and without an access method and options, rejecting bad names and access methods, listing and
 * describing assigned filerefs, and unassigning them. The last test feeds a %include through a
 * named pipe, so the fileref stays busy while the test holds the pipe open. It requires that the
 * fileref can be neither unassigned nor reassigned until the include has finished.
 */
package com.taldetra;

import com.taldetra.sessionadapter.Fileref;
import com.taldetra.sessionadapter.FilerefInfoHolder;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefInfo;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FilerefTest {
    @TempDir
    Path folder;

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionAssignsListsDescribesAndUnassignsFilerefs(String provider) throws Exception {
        String path = folder.resolve("code.sas").toString();
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            // The options string is split on spaces into name and value properties, checked below
            // as LRECL=80 and RECFM=V.
            session.assignFileref("code", "DISK", path, "LRECL=80 RECFM=V");
            session.assignFileref("other", "", folder.toString(), "");
            // Neither failing assignment adds a fileref; the listing below holds only CODE and
            // OTHER.
            assertThrows(FilerefNameInvalidException.class, () -> session.assignFileref("9bad", "", path, ""));
            assertThrows(FilerefAccessMethodInvalidException.class, () -> session.assignFileref("good", "FTPX", path, ""));
            // Names come back upper-cased; they are sorted because the listing order is not
            // asserted.
            assertEquals(List.of("CODE", "OTHER"),
                    session.getFilerefInfo().stream().map(FilerefInfo::getName).sorted().collect(Collectors.toList()));
            FilerefInfo info = session.getFilerefInfo("code");
            assertEquals("CODE", info.getName());
            assertEquals("DISK", info.getAccessMethod());
            assertEquals(path, info.getPath());
            assertEquals(List.of("LRECL=80", "RECFM=V"), info.getAccessMethodProperties().stream()
                    .map(p -> p.getName() + "=" + p.getValue()).collect(Collectors.toList()));
            session.unassignFileref("code");
            assertEquals(List.of("OTHER"), session.getFilerefInfo().stream().map(FilerefInfo::getName).collect(Collectors.toList()));
            // Unassigning is not idempotent: the second call for "code" fails.
            assertThrows(FilerefNotFoundException.class, () -> session.unassignFileref("code"));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterAssignsReadsAndClearsFilerefs(String provider) throws Exception {
        String path = folder.resolve("in.txt").toString();
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            // Mixed-case "In" is stored as "IN", and lookups by "in" and "IN" both find it.
            adapter.assignFileref("In", "DISK", path, "LRECL=256");
            assertThrows(FilerefNameInvalidException.class, () -> adapter.assignFileref("toolongname", "", path, ""));
            assertThrows(FilerefAccessMethodInvalidException.class, () -> adapter.assignFileref("x", "URL", path, ""));
            assertArrayEquals(new String[] {"IN"}, adapter.getFilerefNames());
            Fileref fileref = adapter.getFileref("in");
            assertEquals("IN", fileref.getName());
            assertEquals(path, fileref.getPhysicalLocation());
            // getInfo fills the passed holder's value field instead of returning the description.
            FilerefInfoHolder holder = new FilerefInfoHolder();
            fileref.getInfo(holder);
            assertEquals("IN", holder.value.name);
            assertEquals("DISK", holder.value.accessMethod);
            assertEquals(path, holder.value.physicalLocation);
            assertEquals("LRECL", holder.value.properties[0].name);
            assertEquals("256", holder.value.properties[0].value);
            fileref.dispose();
            adapter.clearFileref("IN");
            assertArrayEquals(new String[0], adapter.getFilerefNames());
            assertThrows(FilerefNotFoundException.class, () -> adapter.clearFileref("IN"));
            // After clearing, getFileref fails as well as clearFileref.
            assertThrows(FilerefNotFoundException.class, () -> adapter.getFileref("IN"));
        }
    }

    /**
     * The separate thread lets JUnit end the test after 60 s even if opening or waiting on the
     * pipe blocks for good.
     */
    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aFilerefStaysInUseWhileAnIncludeReadsIt(String provider) throws Exception {
        // a named pipe: the %include reads it until the test has written it
        Path fifo = folder.resolve("fifo");
        // Needs the mkfifo command; exit status 0 means the pipe was created.
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.toString()).start().waitFor());
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignFileref("code", "", fifo.toString(), "");
            // submit must return while the include is still waiting on the pipe, or the writer
            // below could never open it.
            session.submit("%include code;");
            // Opening a FIFO for writing blocks until a reader has it open, so once this returns
            // the include is reading from the pipe.
            try (var writer = Files.newBufferedWriter(fifo)) {
                assertThrows(FilerefInUseException.class, () -> session.unassignFileref("code"));
                assertThrows(FilerefAssignException.class, () -> session.assignFileref("code", "", folder.toString(), ""));
                // Closing the writer at the end of this block gives the include end of file, which
                // lets it finish.
                writer.write("data a; run;\n");
            }
            // Polls every 20 ms, for at most 10 s, until the session is idle again; only then may
            // the fileref be unassigned.
            for (long end = System.currentTimeMillis() + 10000; session.getState() != SessionState.IDLE; Thread.sleep(20)) {
                assertTrue(System.currentTimeMillis() < end, "still busy");
            }
            session.unassignFileref("code");
            assertEquals(List.of(), session.getFilerefInfo());
        }
    }
}
