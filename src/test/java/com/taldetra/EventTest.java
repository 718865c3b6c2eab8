/*
 * Verifies that session and adapter listeners receive execution, fileref, library and ODS events
 * in order, and that removeListener stops delivery. Events turns each event into a string made of
 * its class name minus "Event" plus its instance field values, and queues it for readers that
 * wait. check registers a recorder and a witness, runs a trigger and compares both recordings with
 * the expected list. It then removes the recorder, runs the trigger again and, once the witness
 * has seen the final event, requires the recorder's queue to be empty. http prepends
 * "SubmitStarted" to submit-driven expectations for every provider except StandIn.ORB, and the
 * last test shows that throwing listeners do not stop delivery to those added after them.
 */
package com.taldetra;

import com.taldetra.sessionadapter.Catalog;
import com.taldetra.sessionadapter.Dataset;
import com.taldetra.sessionadapter.DatasetOpenMode;
import com.taldetra.sessionadapter.Libref;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.catalog.CatalogHandle;
import com.taldetra.sessionapi.catalog.CatalogOpenMode;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.LibraryMemberType;
import com.taldetra.sessionapi.event.WpsEvent;
import com.taldetra.sessionapi.event.WpsExecutionListener;
import com.taldetra.sessionapi.event.WpsFilerefListener;
import com.taldetra.sessionapi.event.WpsLibraryListener;
import com.taldetra.sessionapi.event.WpsOdsListener;
import com.taldetra.sessionapi.event.WpsSessionListener;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EventTest {
    @TempDir
    Path folder;

    /**
     * Like Runnable but allowed to throw checked exceptions, so triggers can call session methods
     * and write files directly.
     */
    interface Job {
        void run() throws Exception;
    }

    /** The events one listener got, as "Name value|value...". */
    static final class Events {
        /**
         * Blocking, so until can wait for events that arrive after the trigger has returned.
         */
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        void add(WpsEvent event) {
            List<String> values = new ArrayList<>();
            try {
                // Walks from the event's runtime class up to, but not including, WpsEvent,
                // collecting that chain's non-static fields; fields declared by WpsEvent itself
                // are never shown.
                for (Class<?> c = event.getClass(); c != WpsEvent.class; c = c.getSuperclass()) {
                    List<String> own = new ArrayList<>();
                    for (Field f : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(f.getModifiers())) {
                            // Needed to read private fields; a null field becomes the text "null".
                            f.setAccessible(true);
                            own.add(String.valueOf(f.get(event)));
                        }
                    }
                    // Inserting each superclass's fields in front puts ancestor fields before
                    // subclass fields: a parent field P and a subclass field X give "P|X".
                    values.addAll(0, own);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // ProcStartedEvent becomes "ProcStarted"; with one field holding MEANS the entry is
            // "ProcStarted MEANS", and an empty last field leaves a trailing bar, as in
            // "PercentIncludeStart 1|path|".
            String name = event.getClass().getSimpleName().replaceAll("Event$", "");
            queue.add(values.isEmpty() ? name : name + " " + String.join("|", values));
        }

        /** The events up to the first one that starts with last, each waited for at most 10 s. */
        List<String> until(String last) throws InterruptedException {
            List<String> got = new ArrayList<>();
            // Stops after the first event whose text begins with last, so a bare name such as
            // "SubmitCompleted" matches "SubmitCompleted 2"; events queued after it stay for the
            // next call.
            while (got.isEmpty() || !got.get(got.size() - 1).startsWith(last)) {
                String event = queue.poll(10, TimeUnit.SECONDS);
                // A 10 s gap fails the test and lists what arrived so far, instead of hanging.
                assertNotNull(event, "no " + last + " after " + got);
                got.add(event);
            }
            return got;
        }
    }

    /**
     * A listener added with add gets what trigger raises; once removed it gets nothing from a second run of trigger
     * (a second listener, still added, shows that the second run's events have all been delivered).
     */
    static <L> void check(Consumer<L> add, Consumer<L> remove, Function<Events, L> listener, Job trigger, List<String> expected)
            throws Exception {
        Events got = new Events();
        Events witness = new Events();
        // The exact instance is kept because removeListener must be given the object that was
        // added; applying listener again would build a new one.
        L removed = listener.apply(got);
        add.accept(removed);
        add.accept(listener.apply(witness));
        // Only the event name of the last expected entry is used, e.g. "SubmitCompleted" from
        // "SubmitCompleted 2".
        String last = expected.get(expected.size() - 1).split(" ")[0];
        trigger.run();
        // Events that arrive after last stay queued in got and would fail the emptiness check at
        // the end, so expected must reach the final event of a run.
        assertEquals(expected, got.until(last));
        assertEquals(expected, witness.until(last));
        remove.accept(removed);
        trigger.run();
        // The witness was added after got, so once it has seen the second run's last event,
        // anything still bound for got is taken to have arrived.
        witness.until(last);
        assertTrue(got.queue.isEmpty(), () -> "after removeListener: " + got.queue);
    }

    private static List<String> http(String provider, String... events) {
        // http("p", "A") gives [SubmitStarted, A]; with StandIn.ORB as the provider it gives just
        // [A].
        return Stream.concat(Stream.of("SubmitStarted").filter(e -> !provider.equals(StandIn.ORB)), Stream.of(events)).toList();
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void executionEventsReachTheirListenersUntilRemoved(String provider) throws Exception {
        Path include = Files.writeString(folder.resolve("inc.sas"), "data b;\nrun;\n");
        // Covers a data step, a procedure, a %include of a file holding another data step, and a
        // print from NOLIB, a library the test never assigns, which puts ErrorEncountered between
        // ProcStarted and ProcEnded PRINT.
        String code = "data a; x=1; run;\nproc means; run;\n%include '" + include + "';\nproc print data=NOLIB.MISSING; run;\n";
        List<String> expected = http(provider, "DatastepStarted", "DatastepEnded", "ProcStarted MEANS", "ProcEnded MEANS",
                "PercentIncludeStart 1|" + include + "|", "DatastepStarted", "DatastepEnded", "PercentIncludeEnd 1|" + include,
                "ProcStarted PRINT", "ErrorEncountered", "ProcEnded PRINT", "SubmitCompleted 2");
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            // The type witness selects the addListener and removeListener overloads that the
            // method references bind to; the session listener is expected to see exactly the
            // execution events here.
            EventTest.<WpsExecutionListener>check(s::addListener, s::removeListener, e -> e::add, () -> s.submit(code), expected);
            EventTest.<WpsSessionListener>check(s::addListener, s::removeListener, e -> e::add, () -> s.submit(code), expected);
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            EventTest.<WpsExecutionListener>check(a::addListener, a::removeListener, e -> e::add, () -> a.submitText(code), expected);
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void filerefEventsReachTheirListenersUntilRemoved(String provider) throws Exception {
        String path = folder.resolve("data.txt").toString();
        List<String> expected = List.of("FilerefAssigned IN1", "FilerefDeassigned IN1");
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            Job job = () -> {
                // The name is given in lower case and reported upper-cased, so unassigning "IN1"
                // must find the fileref assigned as "in1".
                s.assignFileref("in1", "", path, "");
                s.unassignFileref("IN1");
            };
            EventTest.<WpsFilerefListener>check(s::addListener, s::removeListener, e -> e::add, job, expected);
            EventTest.<WpsSessionListener>check(s::addListener, s::removeListener, e -> e::add, job, expected);
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            EventTest.<WpsFilerefListener>check(a::addListener, a::removeListener, e -> e::add, () -> {
                a.assignFileref("in1", "DISK", path, "");
                a.clearFileref("IN1");
            }, expected);
        }
    }

    /** Puts dataset A and catalog FMT with entry ONE.SOURCE into the library's folder. */
    private Path library() throws Exception {
        // Called inside the job, so the second trigger run finds A and ONE.SOURCE again after the
        // first run deleted and renamed them; createDirectories tolerates an existing folder and
        // writeString overwrites.
        Path lib = Files.createDirectories(folder.resolve("lib"));
        Files.writeString(lib.resolve("a.csv"), "x\n1\n");
        Files.writeString(Files.createDirectories(lib.resolve("fmt.catalog")).resolve("one.source"), "first\n");
        return lib;
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void libraryEventsReachTheirListenersUntilRemoved(String provider) throws Exception {
        List<String> expected = List.of("LibraryAssigned EVLIB", "MemberWritten EVLIB|A|DATA", "MemberDeleted EVLIB|A|DATA",
                "CatalogEntryDeleted EVLIB|FMT|ONE|SOURCE", "CatalogEntryWritten EVLIB|FMT|TWO|SOURCE",
                "CatalogEntryDeleted EVLIB|FMT|TWO|SOURCE", "LibraryDeassigned EVLIB");
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            Job job = () -> {
                s.assignLibrary("EVLIB", library().toString(), "", "");
                DatasetHandle h = s.openDataset("EVLIB", "A", com.taldetra.sessionapi.dataset.DatasetOpenMode.EDIT);
                // One numeric value and no character values, matching a.csv's single column x; the
                // edit shows up as one MemberWritten entry.
                s.addDatasetRecords(h, new double[] {2}, new String[0]);
                s.closeDataset(h);
                s.deleteLibraryMember("EVLIB", "A", LibraryMemberType.DATA);
                CatalogHandle c = s.openCatalog("EVLIB", "FMT", CatalogOpenMode.WRITE);
                // A rename is reported as the deletion of ONE followed by the writing of TWO.
                s.renameCatalogEntry(c, "ONE", "TWO", "SOURCE");
                s.deleteCatalogEntry(c, "TWO", "SOURCE");
                s.closeCatalog(c);
                s.unassignLibrary("EVLIB");
            };
            EventTest.<WpsLibraryListener>check(s::addListener, s::removeListener, e -> e::add, job, expected);
            EventTest.<WpsSessionListener>check(s::addListener, s::removeListener, e -> e::add, job, expected);
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            EventTest.<WpsLibraryListener>check(a::addListener, a::removeListener, e -> e::add, () -> {
                a.assignLibref("EVLIB", "", library().toString(), "");
                Libref lib = a.getLibref("EVLIB");
                Dataset d = lib.openDataset2("A", DatasetOpenMode.DatasetOpenModeWrite);
                d.addRecord(new double[] {2}, new String[0]);
                d.close();
                lib.deleteMember("A", "DATA");
                Catalog c = lib.openCatalog("FMT");
                // The argument order differs from the session API: old name, entry type, new name.
                c.renameEntry("ONE", "SOURCE", "TWO");
                c.deleteEntry("TWO", "SOURCE");
                c.close();
                lib.dispose();
                a.clearLibref("EVLIB");
            }, expected);
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void odsEventsReachTheirListenersUntilRemoved(String provider) throws Exception {
        Files.writeString(folder.resolve("a.csv"), "x,name$\n1,ann\n");
        String html = folder.resolve("out.html").toString();
        // The proc print yields a section and a table, and the proc sgplot yields an image whose
        // folder is the one holding out.html.
        String code = "ods html file='" + html + "';\nproc print data=ODSLIB.A; run;\nproc sgplot data=ODSLIB.A; run;\n";
        // sgplotN.png: the session's Nth image
        Function<Integer, List<String>> ods = n -> List.of("OdsDestinationOpened HTML|" + html, "OdsSectionAdded HTML|Print",
                "OdsTableAdded Print|HTML|" + html, "OdsImageAdded SGPLOT|sgplot" + n + ".png|" + folder + "|HTML");
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            Events assigned = new Events();
            s.addListener((WpsLibraryListener) assigned::add);
            s.assignLibrary("ODSLIB", folder.toString(), "", "");
            assigned.until("LibraryAssigned"); // so that it does not reach the session listeners below
            // check runs its trigger twice, so this session's first submit makes image 1 and its
            // second makes image 2; the ODS-only check below then starts at image 3.
            List<String> all = ods.apply(1);
            // The session listener sees proc and ODS events interleaved, each ODS event inside the
            // procedure that made it.
            EventTest.<WpsSessionListener>check(s::addListener, s::removeListener, e -> e::add, () -> s.submit(code),
                    http(provider, all.get(0), "ProcStarted PRINT", all.get(1), all.get(2), "ProcEnded PRINT",
                            "ProcStarted SGPLOT", all.get(3), "ProcEnded SGPLOT", "SubmitCompleted 0"));
            // No http here: the ODS listener gets no SubmitStarted, only the four ODS events.
            EventTest.<WpsOdsListener>check(s::addListener, s::removeListener, e -> e::add, () -> s.submit(code), ods.apply(3));
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            a.assignLibref("ODSLIB", "", folder.toString(), "");
            // A new adapter session starts counting images at 1 again.
            EventTest.<WpsOdsListener>check(a::addListener, a::removeListener, e -> e::add, () -> a.submitText(code), ods.apply(1));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void aListenerThatThrowsDoesNotKeepEventsFromTheOthers(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            Events execution = new Events();
            Events all = new Events();
            // The throwing listeners are added first, one per listener kind, so delivery must go
            // on past a failing listener to reach the recorders added after it.
            s.addListener((WpsExecutionListener) e -> {
                throw new IllegalStateException("listener fault");
            });
            s.addListener((WpsSessionListener) e -> {
                throw new IllegalStateException("listener fault");
            });
            s.addListener((WpsExecutionListener) execution::add);
            s.addListener((WpsSessionListener) all::add);
            s.submit("proc means; run;");
            List<String> expected = http(provider, "ProcStarted MEANS", "ProcEnded MEANS", "SubmitCompleted 0");
            assertEquals(expected, execution.until("SubmitCompleted"));
            // The session listener sees nothing beyond the execution events, so both recorders get
            // the same list.
            assertEquals(expected, all.until("SubmitCompleted"));
        }
    }
}
