/*
 * Checks opening, describing, counting and closing datasets for every provider, through WpsSession
 * handles and through the adapter's Libref and Dataset objects. It ends with one provider-free
 * conversion test of the HTTP DatasetInfoResponse message. A dataset here is a NAME.csv file whose
 * header lists the columns, where a trailing $ gives a character column, as the MAKE assertions
 * show. The tests cover the described lengths, formats and flags, the stepwise record counter, the
 * handle lifecycle, and how view members and read-only libraries force read-only opens. The static
 * write helper and the CARS content are also used by DatasetRecordsTest.
 */
package com.taldetra;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.taldetra.sessionadapter.Dataset;
import com.taldetra.sessionadapter.DatasetColumnInfo;
import com.taldetra.sessionadapter.DatasetColumnInfo2;
import com.taldetra.sessionadapter.DatasetColumnSubtype;
import com.taldetra.sessionadapter.DatasetColumnType;
import com.taldetra.sessionadapter.DatasetOpenMode;
import com.taldetra.sessionadapter.Libref;
import com.taldetra.sessionapi.InvalidParameterException;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.DatasetHandleInvalidException;
import com.taldetra.sessionapi.dataset.DatasetInfo;
import com.taldetra.sessionapi.dataset.DatasetRecordCounter;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.provider.http.messages.DatasetInfoResponse;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.taldetra.sessionapi.dataset.DatasetColumnInfo.DatasetColumnSubtype.CHARACTER;
import static com.taldetra.sessionapi.dataset.DatasetColumnInfo.DatasetColumnSubtype.NUMERIC;
import static com.taldetra.sessionapi.dataset.DatasetOpenMode.EDIT;
import static com.taldetra.sessionapi.dataset.DatasetOpenMode.READ_ONLY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatasetTest {
    /** CARS: MAKE ($7., the longest value), PRICE and YEAR (BEST12.), three records, one price missing. */
    static final String CARS = "MAKE$,PRICE,YEAR\nAudi,30000,2019\nBMW,,2021\nCitroen,18000.5,2015\n";
    /** Seconds from 1960-01-01 to 1970-01-01, the epoch of the dataset dates. */
    private static final long EPOCH_1960 = 315619200L;

    @TempDir
    Path folder;

    /** Writes NAME.csv files (name, content, name, content, ...) into folder. */
    static Path write(Path folder, String... files) throws Exception {
        // Steps by two over name/content pairs, so write(folder, "CARS", CARS, "CHEAP.view", CARS)
        // makes CARS.csv and CHEAP.view.csv. An odd number of strings makes files[i + 1] go out of
        // bounds.
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(folder.resolve(files[i] + ".csv"), files[i + 1]);
        }
        return folder;
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionOpensDescribesCountsAndClosesADataset(String provider) throws Exception {
        write(folder, "CARS", CARS);
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            // The third argument is the engine name, which comes back from getEngineName as V9.
            session.assignLibrary("D", folder.toString(), "V9", "");
            DatasetHandle h = session.openDataset("D", "CARS", READ_ONLY);
            DatasetInfo info = session.getDatasetInfo(h);
            // The record length of 23 is the 7-byte MAKE plus 8 bytes each for PRICE and YEAR (7 +
            // 8 + 8); isReadOnly is true because the handle was opened READ_ONLY.
            assertEquals(List.of("CARS", "", "DATA", 23, 3, true, "V9"), List.of(info.getName(), info.getLabel(), info.getType(),
                    info.getRecordLength(), info.getColumnCount(), info.isReadOnly(), info.getEngineName()));
            assertEquals(List.of("utf-8", "NATIVE", "NO", true), List.of(info.getCharacterEncoding(), info.getDataRepresentation(),
                    info.getCompressionType(), info.isPointToRecord()));
            // Dates count seconds from the epoch that EPOCH_1960 refers to, so a file written just
            // now is well past that offset; last-modified may be up to one second below creation.
            assertTrue(info.getCreationDate() > EPOCH_1960 && info.getLastModifiedDate() >= info.getCreationDate() - 1);
            assertEquals(List.of(), info.getIndexInfo());
            assertEquals(List.of(), info.getSortInfo());
            assertFalse(info.isSortValidated() || info.isSortedNoDupKey() || info.isSortedNoDupRecord());
            // Engine properties are name/value pairs, and FORMAT reports CSV for these files.
            assertEquals("CSV", info.getEngineProperties().stream().filter(p -> p.getName().equals("FORMAT")).findFirst().get().getValue());
            com.taldetra.sessionapi.dataset.DatasetColumnInfo make = info.getColumnInfo().get(0);
            com.taldetra.sessionapi.dataset.DatasetColumnInfo year = info.getColumnInfo().get(2);
            // MAKE's format width and length are both 7, the length of 'Citroen', its longest
            // value; YEAR gets BEST12. with a storage length of 8.
            assertEquals(List.of("MAKE", 0, "$", 7, 7, CHARACTER), List.of(make.getName(), make.getIndex(),
                    make.getFormatName(), (int) make.getFormatWidth(), make.getLength(), make.getSubtype()));
            assertEquals(List.of("YEAR", 2, "BEST", 12, 8, NUMERIC), List.of(year.getName(), year.getIndex(),
                    year.getFormatName(), (int) year.getFormatWidth(), year.getLength(), year.getSubtype()));
            assertEquals(3, session.getDatasetRecordCount(h));
            assertEquals(0, session.getDatasetDeletedRecordCount(h));
            // The counter keeps its position between calls: countRecords(100, 2) first counts 2 of
            // the 3 records and is not finished, then counts the last 1 and finishes.
            DatasetRecordCounter counter = session.getDatasetRecordCounter(h);
            assertEquals(2, counter.countRecords(100, 2));
            assertFalse(counter.isFinished());
            assertEquals(1, counter.countRecords(100, 2));
            assertTrue(counter.isFinished());
            // A first argument of 0 is rejected with InvalidParameterException.
            assertThrows(InvalidParameterException.class, () -> counter.countRecords(0, 2));
            session.closeDataset(h);
            // Once closed, the handle is invalid for any later call.
            assertThrows(DatasetHandleInvalidException.class, () -> session.getDatasetInfo(h));

            // The encrypted open takes the usual arguments plus a password and then an algorithm
            // name; opened EDIT, it is not read-only.
            DatasetHandle e = session.openEncryptedDataset("D", "CARS", EDIT, "secret", "AES");
            assertFalse(session.getDatasetInfo(e).isReadOnly());
            session.closeDataset(e);
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterOpensDescribesAndCountsADatasetThroughItsLibref(String provider) throws Exception {
        write(folder, "CARS", CARS);
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            opened.adapter.assignLibref("D", "V9", folder.toString(), "");
            Libref lib = opened.adapter.getLibref("D");
            // The lower-case 'cars' finds CARS.csv, and getName reports CARS.
            Dataset ds = lib.openDataset("cars");
            // These are the same facts as in the session test, read through Dataset getters;
            // getPointobs corresponds to isPointToRecord.
            assertEquals(List.of("CARS", "", true, 23, 3, "V9", "DATA", "utf-8", "NATIVE", "NO", true, false),
                    List.of(ds.getName(), ds.getLabel(), ds.isReadOnly(), ds.getRecordLength(), ds.getColumnCount(), ds.getEngineName(),
                            ds.getDatasetType(), ds.getCharEncoding(), ds.getDataRepresentation(), ds.getCompressionType(), ds.getPointobs(),
                            ds.isSortValidated()));
            assertTrue(ds.getCreationDate() > EPOCH_1960 && ds.getLastModifiedDate() > EPOCH_1960);
            assertEquals(0, ds.getIndexes().length + ds.getSortOrder().length);
            assertTrue(List.of(ds.getEngineProperties()).stream().anyMatch(p -> p.name.equals("FORMAT") && p.value.equals("CSV")));
            DatasetColumnInfo[] defs = ds.getColumnDefs();
            assertEquals(List.of("MAKE", DatasetColumnType.DatasetColumnTypeCharacter, "$", 7), List.of(defs[0].name, defs[0].type,
                    defs[0].formatName, (int) defs[0].formatWidth));
            DatasetColumnInfo2 price = ds.getColumnDefs2()[1];
            assertEquals(List.of("PRICE", DatasetColumnSubtype.DatasetColumnSubtypeNumeric, "BEST", 12), List.of(price.name, price.subtype,
                    price.formatName, (int) price.formatWidth));
            // All three ways of counting reach 3, and count(10) covers the whole dataset in a
            // single call.
            assertEquals(List.of(3L, 0L, 3L, 3L), List.of(ds.getRecordCount(), ds.getDeletedRecordCount(), ds.countRecords(),
                    ds.getBatchCounter().count(10)));
            // After resetRecordCounter, countRecordsBatch(10) is expected to count the full 3.
            ds.resetRecordCounter();
            assertEquals(3, ds.countRecordsBatch(10));
            ds.close();

            // openDataset2 with the write mode opens editably. openDataset3 takes the algorithm
            // before the password, the reverse of openEncryptedDataset, and with the read mode it
            // opens read-only.
            Dataset edit = lib.openDataset2("CARS", DatasetOpenMode.DatasetOpenModeWrite);
            assertFalse(edit.isReadOnly());
            edit.close();
            Dataset enc = lib.openDataset3("CARS", DatasetOpenMode.DatasetOpenModeRead, "AES", "secret");
            assertTrue(enc.isReadOnly());
            enc.close();
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterCountsEveryRecordInABatchOfZero(String provider) throws Exception {
        write(folder, "CARS", CARS);
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            opened.adapter.assignLibref("D", "", folder.toString(), "");
            Dataset ds = opened.adapter.getLibref("D").openDataset("CARS");
            // A batch of 0 counts every record in one call, both through countRecordsBatch and
            // through the batch counter.
            assertEquals(3, ds.countRecordsBatch(0));
            assertEquals(3, ds.getBatchCounter().count(0));
            ds.close();
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void viewsAndReadOnlyLibrariesOpenReadOnlyMissingOnesFailAndAnOpenDatasetHoldsItsLibrary(String provider) throws Exception {
        // CHEAP.view becomes CHEAP.view.csv, a view member with the same content as CARS.
        write(folder, "CARS", CARS, "CHEAP.view", CARS);
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("D", folder.toString(), "", "");
            // A view cannot be opened EDIT (LibraryMemberOpenException) but opens READ_ONLY, with
            // type VIEW.
            assertThrows(LibraryMemberOpenException.class, () -> session.openDataset("D", "CHEAP", EDIT));
            DatasetHandle view = session.openDataset("D", "CHEAP", READ_ONLY);
            assertEquals(List.of("VIEW", true), List.of(session.getDatasetInfo(view).getType(), session.getDatasetInfo(view).isReadOnly()));
            // The open view holds library D, so unassigning fails until it is closed.
            assertThrows(LibraryInUseException.class, () -> session.unassignLibrary("D"));
            session.closeDataset(view);
            // Closing the same handle a second time throws.
            assertThrows(DatasetHandleInvalidException.class, () -> session.closeDataset(view));
            assertThrows(LibraryMemberNotFoundException.class, () -> session.openDataset("D", "NONE", READ_ONLY));
            // Once D is unassigned, opening even the existing CARS throws
            // LibraryNotFoundException.
            session.unassignLibrary("D");
            assertThrows(LibraryNotFoundException.class, () -> session.openDataset("D", "CARS", READ_ONLY));

            // ACCESS=READONLY in the options makes an EDIT open in library R succeed while still
            // reporting read-only.
            session.assignLibrary("R", folder.toString(), "", "ACCESS=READONLY");
            DatasetHandle h = session.openDataset("R", "CARS", EDIT);
            assertTrue(session.getDatasetInfo(h).isReadOnly());
            session.closeDataset(h);
        }
    }

    /** The sort flags come from sortOptions, each to its own field (noDupRec once went to the no-duplicate-key flag). */
    @Test
    void httpDatasetInfoKeepsEachSortFlag() throws Exception {
        // Jackson reads the JSON straight into the message class and convert() runs with no server
        // involved; validated and noDupRec are true while noDupKey is false.
        DatasetInfo info = new ObjectMapper().readValue("{\"name\":\"A\",\"sortOptions\":{\"validated\":true,\"noDupKey\":false,"
                + "\"noDupRec\":true,\"collationOrder\":\"ASCII\"}}", DatasetInfoResponse.class).convert();
        // The mix of true and false values shows whether any flag lands in the wrong field, and
        // the collation order passes through unchanged.
        assertEquals(List.of(true, false, true, "ASCII"),
                List.of(info.isSortValidated(), info.isSortedNoDupKey(), info.isSortedNoDupRecord(), info.sortCollationOrder()));
    }
}
