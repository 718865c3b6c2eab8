/*
 * Checks assigning, describing and removing libraries for every provider, through both WpsSession
 * and WpsSessionAdapter. Every fresh session already holds WORK, which is reported as a system
 * library and a temporary one, and newly assigned libraries are listed after it in the order they
 * were assigned. A bad name, engine, location or target raises its own exception type. Each block
 * ends by checking that only WORK is left, so a failed call must not register anything.
 */
package com.taldetra;

import com.taldetra.sessionadapter.LibraryLevelInfosHolder;
import com.taldetra.sessionadapter.Libref;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.dataset.LibraryEngineInvalidException;
import com.taldetra.sessionapi.dataset.LibraryInfo;
import com.taldetra.sessionapi.dataset.LibraryIsSystemException;
import com.taldetra.sessionapi.dataset.LibraryLevelInfo;
import com.taldetra.sessionapi.dataset.LibraryLocationInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNameInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LibraryTest {
    /**
     * A new, existing directory for each test, used as a valid library location.
     */
    @TempDir
    Path folder;

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionAssignsListsDescribesAndUnassignsALibrary(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            // Engine "V9" and the option string ACCESS=READONLY are both reported back later, in
            // the level info and in isReadOnly.
            session.assignLibrary("MYLIB", folder.toString(), "V9", "ACCESS=READONLY");
            // WORK comes first, then MYLIB, because the list follows assignment order after the
            // built-in library.
            assertEquals(List.of("WORK", "MYLIB"),
                    session.getLibraryInfo().stream().map(LibraryInfo::getName).collect(Collectors.toList()));
            LibraryInfo info = session.getLibraryInfo("MYLIB");
            assertEquals("MYLIB", info.getName());
            assertTrue(info.isReadOnly());
            assertFalse(info.isSystemLibrary());
            assertFalse(info.isTemporary());
            // A single location gives exactly one level, so index 0 holds the folder, engine and
            // options.
            LibraryLevelInfo level = info.getLevelInfo().get(0);
            assertEquals(1, info.getLevelInfo().size());
            assertEquals(folder.toString(), level.getLocation());
            assertEquals("V9", level.getEngineName());
            // The option string comes back split into one engine property, with name ACCESS and
            // value READONLY; joining them with "=" rebuilds the original text.
            assertEquals("ACCESS=READONLY", level.getEngineProperties().get(0).getName() + "=" + level.getEngineProperties().get(0).getValue());
            LibraryInfo work = session.getLibraryInfo("WORK");
            assertTrue(work.isSystemLibrary() && work.isTemporary() && !work.isReadOnly());
            session.unassignLibrary("MYLIB");
            // After unassigning, getLibraryInfo gives null rather than throwing, unlike the
            // adapter's getLibref further down.
            assertNull(session.getLibraryInfo("MYLIB"));
            assertEquals(1, session.getLibraryInfo().size());
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterAssignsDescribesAndClearsALibref(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            // The adapter takes name, engine, location, options, whereas the session's
            // assignLibrary takes name, location, engine, options.
            adapter.assignLibref("ADLIB", "BASE", folder.toString(), "");
            assertArrayEquals(new String[] {"WORK", "ADLIB"}, adapter.getLibnames());
            Libref lib = adapter.getLibref("ADLIB");
            assertEquals("ADLIB", lib.getName());
            assertFalse(lib.isReadOnly() || lib.isSystemLibrary() || lib.isTemporary() || lib.isHubDefined());
            // The holder is an out-parameter: getLevels fills levels.value in place.
            LibraryLevelInfosHolder levels = new LibraryLevelInfosHolder();
            lib.getLevels(Libref.INCLUDE_ALL, levels);
            assertEquals(1, levels.value.length);
            assertEquals("BASE", levels.value[0].engineName);
            assertEquals(folder.toString(), levels.value[0].physicalLocation);
            // With no options given, the first engine property still reports READWRITE, so the
            // default access mode is stated explicitly.
            assertEquals("READWRITE", levels.value[0].engineProperties[0].value);
            // Disposing this Libref handle does not remove the library: clearLibref on ADLIB still
            // succeeds afterwards.
            lib.dispose();
            assertTrue(adapter.getLibref("WORK").isSystemLibrary());
            adapter.clearLibref("ADLIB");
            assertArrayEquals(new String[] {"WORK"}, adapter.getLibnames());
            // A cleared library makes getLibref throw LibraryNotFoundException, where the session
            // API returns null instead.
            assertThrows(LibraryNotFoundException.class, () -> adapter.getLibref("ADLIB"));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void badAssignmentsAndUnassignmentsFailWithTheirOwnExceptions(String provider) throws Exception {
        // A path inside the temp folder that is never created, so it is a location that does not
        // exist.
        String missing = folder.resolve("missing").toString();
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            // An eleven-character name is refused before the engine or the location matters.
            assertThrows(LibraryNameInvalidException.class, () -> session.assignLibrary("TOOLONGNAME", folder.toString(), "", ""));
            // Engine XML is refused, while V9 and BASE are accepted in the tests above.
            assertThrows(LibraryEngineInvalidException.class, () -> session.assignLibrary("LIB", folder.toString(), "XML", ""));
            assertThrows(LibraryLocationInvalidException.class, () -> session.assignLibrary("LIB", missing, "", ""));
            assertThrows(LibraryNotFoundException.class, () -> session.unassignLibrary("NOLIB"));
            // WORK is the system library, so unassigning it fails with its own exception rather
            // than a not-found one.
            assertThrows(LibraryIsSystemException.class, () -> session.unassignLibrary("WORK"));
            // Only WORK remains, so none of the refused assignments registered LIB.
            assertEquals(1, session.getLibraryInfo().size());
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            // A name starting with a digit is refused by the adapter with the same exception the
            // session uses.
            assertThrows(LibraryNameInvalidException.class, () -> adapter.assignLibref("1LIB", "", folder.toString(), ""));
            assertThrows(LibraryEngineInvalidException.class, () -> adapter.assignLibref("LIB", "XML", folder.toString(), ""));
            assertThrows(LibraryLocationInvalidException.class, () -> adapter.assignLibref("LIB", "", missing, ""));
            assertThrows(LibraryNotFoundException.class, () -> adapter.clearLibref("NOLIB"));
            assertThrows(LibraryIsSystemException.class, () -> adapter.clearLibref("WORK"));
            // The adapter side likewise ends with only WORK assigned.
            assertArrayEquals(new String[] {"WORK"}, adapter.getLibnames());
        }
    }
}
