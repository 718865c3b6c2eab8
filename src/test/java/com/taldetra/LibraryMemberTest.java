/*
 * Checks, for every provider given by StandIn.providers, that members of a folder-backed library
 * can be listed, checked, renamed and deleted through both WpsSession and the Libref handed out by
 * WpsSessionAdapter. Before each test, members() rebuilds the folder, so every test starts with
 * the three members in ALL plus one file that is not a member. The tests change the folder through
 * the API and then check both the listing it reports and the files on disk. Listings are turned
 * into ordered "NAME TYPE" strings, so a change in member order fails the tests just as a wrong
 * name would.
 */
package com.taldetra;

import com.taldetra.sessionadapter.Libref;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.dataset.LibraryMemberDeleteException;
import com.taldetra.sessionapi.dataset.LibraryMemberInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberRenameException;
import com.taldetra.sessionapi.dataset.LibraryMemberType;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LibraryMemberTest {
    /**
     * Expected listing of the folder that members() builds. CARS.csv becomes a DATA member and
     * old.view.csv becomes the upper-cased VIEW member OLD. The FMT.catalog directory becomes a
     * CATALOG member, and notes.txt does not appear at all. Because List equality is ordered, this
     * also fixes the order in which both APIs must return members.
     */
    private static final List<String> ALL = List.of("CARS DATA", "FMT CATALOG", "OLD VIEW");

    /**
     * JUnit gives each test method a new temporary directory, so a rename or delete in one test
     * cannot change what the next test sees.
     */
    @TempDir
    Path folder;

    /** A dataset, a view, a catalog, and a file that is no member. */
    @BeforeEach
    void members() throws Exception {
        // This file is the only DATA member, CARS. Later tests rename it, delete it, or use it as
        // a name that is already taken.
        Files.writeString(folder.resolve("CARS.csv"), "make$,price\nVolvo,30000\n");
        Files.writeString(folder.resolve("old.view.csv"), "x\n1\n");
        // The catalog member comes from a directory, not a file, which is why deleting it later
        // must remove a directory.
        Files.createDirectory(folder.resolve("FMT.catalog"));
        Files.writeString(folder.resolve("notes.txt"), "no member");
    }

    /**
     * Joins each member's name and type with one space, for example "CARS DATA", so that a whole
     * listing can be compared in one assertEquals.
     */
    private static List<String> names(List<LibraryMemberInfo> members) {
        return members.stream().map(m -> m.getName() + " " + m.getType()).collect(Collectors.toList());
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionListsTestsRenamesAndDeletesMembers(String provider) throws Exception {
        // Try-with-resources closes the opened session even when an assertion fails partway
        // through.
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            // Empty engine and option strings are accepted, and the folder itself is the library
            // location.
            session.assignLibrary("MEMS", folder.toString(), "", "");
            assertEquals(ALL, names(session.getLibraryMemberInfo("MEMS")));
            // The two listing calls must agree member for member and in the same order.
            assertEquals(ALL, names(session.getLibraryMemberNamesAndTypes("MEMS")));
            // Lookup ignores case, so "cars" finds CARS. Existence is checked per type: OLD is
            // only a view, so the dataset check is false and the view check is true.
            assertTrue(session.doesDatasetExist("MEMS", "cars"));
            assertFalse(session.doesDatasetExist("MEMS", "OLD"));
            assertTrue(session.doesViewExist("MEMS", "OLD"));
            // doesMemberExist needs both the name and the type to match. FMT exists as a CATALOG
            // but not as DATA.
            assertTrue(session.doesMemberExist("MEMS", "FMT", LibraryMemberType.CATALOG));
            assertFalse(session.doesMemberExist("MEMS", "FMT", LibraryMemberType.DATA));
            assertTrue(session.doesCatalogExist("MEMS", "FMT"));
            assertFalse(session.doesCatalogExist("MEMS", "CARS"));
            assertFalse(session.isDatasetEncrypted("MEMS", "CARS"));
            // Renames OLD to RECENT and deletes CARS before relisting, so the next assertion
            // checks both changes together.
            session.renameLibraryMember("MEMS", "OLD", "RECENT", LibraryMemberType.VIEW);
            session.deleteLibraryMember("MEMS", "CARS", LibraryMemberType.DATA);
            assertEquals(List.of("FMT CATALOG", "RECENT VIEW"), names(session.getLibraryMemberNamesAndTypes("MEMS")));
            // The renamed file gets the new name in upper case and keeps the view suffix, even
            // though the source file name was lower case.
            assertTrue(Files.exists(folder.resolve("RECENT.view.csv")));
            assertFalse(Files.exists(folder.resolve("CARS.csv")));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void librefListsTestsRenamesAndDeletesMembers(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            adapter.assignLibref("MEMS", "", folder.toString(), "");
            Libref lib = adapter.getLibref("MEMS");
            // Libref exposes member name and type as public fields rather than getters, but it
            // must list the same members in the same order as the session.
            assertEquals(ALL, Arrays.stream(lib.getMemberInfos()).map(m -> m.name + " " + m.type).collect(Collectors.toList()));
            assertFalse(lib.datasetExistsAndIsEncrypted("CARS"));
            // Libref takes the type as a string, placed before the new name, which differs from
            // the argument order of the session's renameLibraryMember.
            lib.renameMember("CARS", "DATA", "AUTOS");
            lib.deleteMember("FMT", "CATALOG");
            assertEquals(List.of("AUTOS DATA", "OLD VIEW"),
                    Arrays.stream(lib.getMemberInfos()).map(m -> m.name + " " + m.type).collect(Collectors.toList()));
            assertTrue(Files.exists(folder.resolve("AUTOS.csv")));
            // Deleting a catalog member removes its whole directory from disk.
            assertFalse(Files.exists(folder.resolve("FMT.catalog")));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void missingMembersClashingNamesAndReadOnlyLibrariesRefuseChanges(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("MEMS", folder.toString(), "", "");
            // The same folder is assigned a second time as read-only, so a delete through RO
            // targets a member that really exists and can fail only because of the access mode.
            session.assignLibrary("RO", folder.toString(), "", "ACCESS=READONLY");
            // A missing member, an unassigned library and a read-only library all surface as the
            // same LibraryMemberDeleteException.
            assertThrows(LibraryMemberDeleteException.class, () -> session.deleteLibraryMember("MEMS", "NONE", LibraryMemberType.DATA));
            assertThrows(LibraryMemberDeleteException.class, () -> session.deleteLibraryMember("NOLIB", "CARS", LibraryMemberType.DATA));
            assertThrows(LibraryMemberDeleteException.class, () -> session.deleteLibraryMember("RO", "CARS", LibraryMemberType.DATA));
            assertThrows(LibraryMemberRenameException.class, () -> session.renameLibraryMember("NOLIB", "CARS", "AUTOS", LibraryMemberType.DATA));
            // This rename fails: OLD exists only as a VIEW, not as DATA, and the name CARS is
            // already held by a DATA member.
            assertThrows(LibraryMemberRenameException.class, () -> session.renameLibraryMember("MEMS", "OLD", "CARS", LibraryMemberType.DATA));
            // Writing AUTOS.csv makes AUTOS an existing DATA member, so the next rename clashes
            // with it.
            Files.writeString(folder.resolve("AUTOS.csv"), "x\n");
            assertThrows(LibraryMemberRenameException.class, () -> session.renameLibraryMember("MEMS", "CARS", "AUTOS", LibraryMemberType.DATA));
            // An unknown library gives null from both listing calls rather than an exception.
            assertNull(session.getLibraryMemberInfo("NOLIB"));
            assertNull(session.getLibraryMemberNamesAndTypes("NOLIB"));
            if (provider.equals(StandIn.ORB)) {
                // The ORB lets the unknown library through; HTTP answers 404, which reads as "no such member".
                assertThrows(LibraryNotFoundException.class, () -> session.doesDatasetExist("NOLIB", "CARS"));
            } else {
                assertFalse(session.doesDatasetExist("NOLIB", "CARS"));
            }
            // None of the refused calls removed or renamed the CARS file.
            assertTrue(Files.exists(folder.resolve("CARS.csv")));
        }
        // A second, fresh adapter over the same folder, which now also holds the AUTOS.csv written
        // above.
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            opened.adapter.assignLibref("MEMS", "", folder.toString(), "");
            Libref lib = opened.adapter.getLibref("MEMS");
            // CARS exists only as DATA, so deleting it as a VIEW is refused.
            assertThrows(LibraryMemberDeleteException.class, () -> lib.deleteMember("CARS", "VIEW"));
            // AUTOS is already taken by the file written earlier, so renaming CARS to it fails.
            assertThrows(LibraryMemberRenameException.class, () -> lib.renameMember("CARS", "DATA", "AUTOS"));
            // Four members (CARS, FMT, OLD and AUTOS) show that neither refused call changed the
            // folder.
            assertEquals(4, lib.getMemberInfos().length);
        }
    }
}
