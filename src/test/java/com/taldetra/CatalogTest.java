/*
 * Checks catalog handling end to end through two layers, the WpsSession handle calls and the
 * sessionadapter Libref and Catalog objects, running each test once for every provider that
 * StandIn#providers yields. Before each test a fresh temporary folder gets a FMTS.catalog
 * directory that holds one file per entry, named NAME.TYPE, and the expected listings require each
 * file's first line to be the entry's description. The tests assign that folder as a library, open
 * the catalog, compare entry listings flattened to 'NAME TYPE description' strings, and then
 * delete and rename entries. They confirm the result on disk and the refusals for unknown names,
 * read mode, open libraries and clashing entries.
 */
package com.taldetra;

import com.taldetra.sessionadapter.Catalog;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryInfo;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogHandle;
import com.taldetra.sessionapi.catalog.CatalogHandleInvalidException;
import com.taldetra.sessionapi.catalog.CatalogOpenMode;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CatalogTest {
    /**
     * Expected listing of the fixture, in the order A then B. RENAMED is what remains after A is
     * deleted and B is renamed to C.
     */
    private static final List<String> BOTH = List.of("A FORMAT Alpha format", "B SOURCE Bee source");
    private static final List<String> RENAMED = List.of("C SOURCE Bee source");

    @TempDir
    Path folder;
    /**
     * The FMTS.catalog directory made by entries(); it is recreated inside a new temporary folder
     * before every test.
     */
    Path catalog;

    /** Catalog FMTS with two entries; A was last changed at 2020-01-01 00:00 UTC. */
    @BeforeEach
    void entries() throws Exception {
        catalog = Files.createDirectory(folder.resolve("FMTS.catalog"));
        Files.writeString(catalog.resolve("A.FORMAT"), "Alpha format\nvalue a;\n");
        Files.writeString(catalog.resolve("B.SOURCE"), "Bee source\n");
        // Pins A's timestamp so that the first test can assert an exact last-modified value.
        Files.setLastModifiedTime(catalog.resolve("A.FORMAT"), FileTime.from(Instant.parse("2020-01-01T00:00:00Z")));
    }

    /**
     * Flattens each entry to 'NAME TYPE description', so that a whole listing, including its
     * order, compares with one assertEquals.
     */
    private static List<String> entries(List<CatalogEntryInfo> entries) {
        return entries.stream().map(e -> e.getName() + " " + e.getType() + " " + e.getDescription()).collect(Collectors.toList());
    }

    /**
     * Uses the session layer: open by handle, describe, list, delete, rename, close, then
     * unassign.
     */
    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionOpensDescribesListsChangesAndClosesACatalog(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("CATS", folder.toString(), "", "");
            // The lower-case 'fmts' still opens FMTS.catalog, and the info reports the upper-case
            // name.
            CatalogHandle h = session.openCatalog("CATS", "fmts", CatalogOpenMode.WRITE);
            assertEquals("FMTS", session.getCatalogInfo(h).getName());
            List<CatalogEntryInfo> list = session.getCatalogEntries(h);
            // The check that follows expects 1893456000, which is the 315619200-second offset that
            // DatasetTest calls EPOCH_1960 plus 1577836800, the Unix seconds of the instant set on
            // A.FORMAT; entry dates therefore count from that earlier epoch.
            assertEquals(BOTH, entries(list));
            // seconds from 1960-01-01 to 2020-01-01
            assertEquals(1893456000L, list.get(0).getLastModifiedDate());
            // Delete takes the name and then the type, while rename takes the old name, the new
            // name and then the type, an order that differs from Catalog.renameEntry below.
            session.deleteCatalogEntry(h, "A", "FORMAT");
            session.renameCatalogEntry(h, "B", "C", "SOURCE");
            assertEquals(RENAMED, entries(session.getCatalogEntries(h)));
            // The rename is checked on disk too: the entry's file itself is now C.SOURCE.
            assertTrue(Files.exists(catalog.resolve("C.SOURCE")));
            session.closeCatalog(h);
            // Once closeCatalog has run, the handle is dead, and using it throws
            // CatalogHandleInvalidException.
            assertThrows(CatalogHandleInvalidException.class, () -> session.getCatalogInfo(h));
            // Unassigning works here because the catalog was closed first; the third test shows
            // that an open catalog makes this throw LibraryInUseException.
            session.unassignLibrary("CATS");
        }
    }

    /**
     * Uses the adapter layer for the same flow: here the Catalog object replaces the handle and
     * carries its own close().
     */
    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void librefOpensACatalogThatListsChangesAndCloses(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            // assignLibref orders its arguments name, engine, path, options, unlike
            // assignLibrary's name, path, engine, options.
            adapter.assignLibref("CATS", "", folder.toString(), "");
            // A catalog opened with this plain openCatalog still accepts the delete and the rename
            // that follow.
            Catalog cat = adapter.getLibref("CATS").openCatalog("FMTS");
            assertEquals(BOTH, Arrays.stream(cat.getEntryInfos())
                    .map(e -> e.name + " " + e.type + " " + e.description).collect(Collectors.toList()));
            cat.deleteEntry("A", "FORMAT");
            // Catalog.renameEntry takes the old name, the type and then the new name.
            cat.renameEntry("B", "SOURCE", "C");
            assertEquals(RENAMED, Arrays.stream(cat.getEntryInfos())
                    .map(e -> e.name + " " + e.type + " " + e.description).collect(Collectors.toList()));
            assertTrue(Files.exists(catalog.resolve("C.SOURCE")));
            cat.close();
            // clearLibref is the adapter's counterpart to unassignLibrary and runs only after the
            // catalog is closed.
            adapter.clearLibref("CATS");
        }
    }

    /**
     * Covers the refusals, first through the session layer and then through the adapter in a
     * second, separate session.
     */
    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void catalogsRefuseMissingMembersReadModeChangesAndMissingOrClashingEntries(String provider) throws Exception {
        // A third entry, C.SOURCE, turns renaming B to C into a clash and raises the expected
        // entry count to 3.
        Files.writeString(catalog.resolve("C.SOURCE"), "See source\n");
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("CATS", folder.toString(), "", "");
            // An unknown library and an unknown member raise different exceptions, so callers can
            // tell the two cases apart.
            assertThrows(LibraryNotFoundException.class, () -> session.openCatalog("NOLIB", "FMTS", CatalogOpenMode.READ));
            assertThrows(LibraryMemberNotFoundException.class, () -> session.openCatalog("CATS", "NONE", CatalogOpenMode.READ));
            CatalogHandle read = session.openCatalog("CATS", "FMTS", CatalogOpenMode.READ);
            // A catalog opened READ refuses both kinds of change with
            // CatalogHandleInvalidException, not with a separate read-only exception.
            assertThrows(CatalogHandleInvalidException.class, () -> session.deleteCatalogEntry(read, "A", "FORMAT"));
            assertThrows(CatalogHandleInvalidException.class, () -> session.renameCatalogEntry(read, "B", "D", "SOURCE"));
            // While a catalog from CATS is open, the library cannot be unassigned.
            assertThrows(LibraryInUseException.class, () -> session.unassignLibrary("CATS"));
            session.closeCatalog(read);
            CatalogHandle write = session.openCatalog("CATS", "FMTS", CatalogOpenMode.WRITE);
            // Deleting needs both the name and the type to match: A exists only as FORMAT, so
            // A.SOURCE is not found.
            assertThrows(CatalogEntryDeleteException.class, () -> session.deleteCatalogEntry(write, "A", "SOURCE"));
            // Renaming onto an entry that already exists fails instead of overwriting it.
            assertThrows(CatalogEntryRenameException.class, () -> session.renameCatalogEntry(write, "B", "C", "SOURCE"));
            // The count of 3 (A, B and C) shows that neither failed call changed the catalog.
            assertEquals(3, session.getCatalogEntries(write).size());
            session.closeCatalog(write);
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            opened.adapter.assignLibref("CATS", "", folder.toString(), "");
            // The adapter reports a missing member with the same exception type as the session
            // layer.
            assertThrows(LibraryMemberNotFoundException.class, () -> opened.adapter.getLibref("CATS").openCatalog("NONE"));
            Catalog cat = opened.adapter.getLibref("CATS").openCatalog("FMTS");
            assertThrows(CatalogEntryDeleteException.class, () -> cat.deleteEntry("A", "SOURCE"));
            assertThrows(CatalogEntryRenameException.class, () -> cat.renameEntry("B", "SOURCE", "C"));
            // The adapter likewise leaves all three entries in place after the failed delete and
            // rename.
            assertEquals(3, cat.getEntryInfos().length);
            cat.close();
        }
    }
}
