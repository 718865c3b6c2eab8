package com.taldetra;

import com.taldetra.sessionadapter.Dataset;
import com.taldetra.sessionadapter.DatasetOpenMode;
import com.taldetra.sessionadapter.DoublesHolder;
import com.taldetra.sessionadapter.Libref;
import com.taldetra.sessionadapter.StringsHolder;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetRecordInfo;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Path;
import java.util.List;

import static com.taldetra.sessionapi.dataset.DatasetOpenMode.EDIT;
import static com.taldetra.sessionapi.dataset.DatasetOpenMode.READ_ONLY;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Exercises reading and writing dataset records, with and without a filter condition, for every
 * provider, through both WpsSession handles and the adapter's Dataset objects. Each test writes
 * the three-record CARS file from DatasetTest into a temporary folder and assigns it as library D.
 * Formatted reads return one string per column, record after record, with '.' for a missing
 * number. Raw reads split records into numeric values (NaN when missing) and character values,
 * each in column order. Writes made through an editable open are checked again on a new open after
 * closing.
 */
class DatasetRecordsTest {
    /**
     * Missing numeric values come back as NaN, and assertArrayEquals on double arrays treats NaN
     * as equal to NaN, so these arrays can be compared directly.
     */
    private static final double NA = Double.NaN;

    @TempDir
    Path folder;

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionReadsFormattedAndRawRecordsThroughAFilter(String provider) throws Exception {
        DatasetTest.write(folder, "CARS", DatasetTest.CARS);
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("D", folder.toString(), "", "");
            DatasetHandle h = session.openDataset("D", "CARS", READ_ONLY);
            // Start 1 with count 2 selects BMW and Citroen as six flat values; BMW's missing price
            // formats as '.'.
            assertEquals(List.of("BMW", ".", "2021", "Citroen", "18000.5", "2015"), session.getDatasetFormattedRecords(h, 1, 2));
            // Reading 2 records from 0 gives numerics as PRICE,YEAR per record (30000, 2019, then
            // NaN, 2021) and characters as MAKE per record.
            DatasetRecordInfo raw = session.getDatasetRawRecords(h, 0, 2);
            assertArrayEquals(new double[] {30000, 2019, NA, 2021}, raw.getNumericValues());
            assertArrayEquals(new String[] {"Audi", "BMW"}, raw.getCharacterValues());
            // Index 3 lies past the last record (indexes 0 to 2), and the call returns null rather
            // than an empty result.
            assertNull(session.getDatasetRawRecords(h, 3, 1));

            // Citroen at 18000.5 fails both tests, which leaves Audi (by price) and BMW (by make).
            session.setDatasetFilterCondition(h, "PRICE > 20000 or MAKE = 'BMW'");
            // Indexes and counts now apply to the filtered records, so asking for 10 returns only
            // the two that pass.
            assertEquals(List.of("Audi", "30000", "2019", "BMW", ".", "2021"), session.getDatasetFormattedRecords(h, 0, 10));
            // Raw reads use the same filtered numbering: from index 1 only BMW remains, so a count
            // of 10 yields one character value.
            assertArrayEquals(new String[] {"BMW"}, session.getDatasetRawRecords(h, 1, 10).getCharacterValues());
            // Each condition is malformed in a different way: an operator with no operand, an
            // unknown column, a character column compared with a number, and an operator the
            // filter rejects. The loop variable is also passed as the assertion message.
            for (String bad : new String[] {"PRICE >", "NOPE = 1", "MAKE = 3", "PRICE = 1 xor YEAR = 2"}) {
                assertThrows(DatasetFilterInvalidException.class, () -> session.setDatasetFilterCondition(h, bad), bad);
            }
            // A rejected condition leaves the previous filter in force: still two records, or six
            // values.
            assertEquals(6, session.getDatasetFormattedRecords(h, 0, 10).size());
            // An empty condition removes the filter and brings back all three records, 3 × 3 = 9
            // values.
            session.setDatasetFilterCondition(h, "");
            assertEquals(9, session.getDatasetFormattedRecords(h, 0, 10).size());
            session.closeDataset(h);
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void aClearedFilterNoLongerLimitsTheRecordCounts(String provider) throws Exception {
        DatasetTest.write(folder, "CARS", DatasetTest.CARS);
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("D", folder.toString(), "", "");
            DatasetHandle h = session.openDataset("D", "CARS", READ_ONLY);
            // Only Audi (2019) and BMW (2021) are after 2016.
            session.setDatasetFilterCondition(h, "YEAR > 2016");
            assertArrayEquals(new String[] {"Audi", "BMW"}, session.getDatasetRawRecords(h, 0, 10).getCharacterValues());
            session.setDatasetFilterCondition(h, "");
            // Once the filter is cleared, the stored count and a new counter both see all 3
            // records. With 10 as the second argument one call covers them, whereas
            // countRecords(100, 2) in DatasetTest needs two calls.
            assertEquals(3, session.getDatasetRecordCount(h));
            assertEquals(3, session.getDatasetRecordCounter(h).countRecords(100, 10));
            session.closeDataset(h);
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterDatasetReadsRecordsThroughAFilter(String provider) throws Exception {
        DatasetTest.write(folder, "CARS", DatasetTest.CARS);
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            opened.adapter.assignLibref("D", "", folder.toString(), "");
            Dataset ds = opened.adapter.getLibref("D").openDataset("CARS");
            // Holders receive results through their value field, which each call overwrites, while
            // the methods return a flag or a count.
            StringsHolder fields = new StringsHolder();
            // getRecord returns true and fills one record's formatted fields; index 2 is Citroen.
            assertTrue(ds.getRecord(2, fields));
            assertArrayEquals(new String[] {"Citroen", "18000.5", "2015"}, fields.value);
            // Asking for 5 from index 0 returns 3, the number actually read, and fields then holds
            // 3 records × 3 columns = 9 strings.
            assertEquals(3, ds.getRecords(0, 5, fields));
            assertEquals(9, fields.value.length);
            DoublesHolder nums = new DoublesHolder();
            StringsHolder chars = new StringsHolder();
            // getRawRecord splits a record into its numeric columns (PRICE, YEAR) and its
            // character column (MAKE).
            assertTrue(ds.getRawRecord(0, nums, chars));
            assertArrayEquals(new double[] {30000, 2019}, nums.value);
            assertArrayEquals(new String[] {"Audi"}, chars.value);
            // Two records from index 1 join BMW's and Citroen's numerics in record order, with
            // BMW's missing price as NaN.
            assertEquals(2, ds.getRawRecords(1, 2, nums, chars));
            assertArrayEquals(new double[] {NA, 2021, 18000.5, 2015}, nums.value);

            // The adapter filter accepts ge and ne, and only Audi is from 2019 or later and not
            // BMW.
            ds.setFilterCondition("YEAR ge 2019 and MAKE ne 'BMW'");
            assertEquals(1, ds.getRecords(0, 10, fields));
            assertArrayEquals(new String[] {"Audi", "30000", "2019"}, fields.value);
            // With one match, index 1 is out of range, and getRecord returns false instead of
            // throwing.
            assertFalse(ds.getRecord(1, fields));
            // A condition using between is rejected with the same exception type that the session
            // layer throws.
            assertThrows(DatasetFilterInvalidException.class, () -> ds.setFilterCondition("YEAR between 1 and 2"));
            ds.close();
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionWritesRecordsAndLabelSeenAfterReopening(String provider) throws Exception {
        DatasetTest.write(folder, "CARS", DatasetTest.CARS);
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("D", folder.toString(), "", "");
            DatasetHandle h = session.openDataset("D", "CARS", EDIT);
            // Adds two records in one call: the numerics are laid out per record (NaN, 2000 for
            // Dacia, then 2, 2001 for Fiat), with one character value per record.
            session.addDatasetRecords(h, new double[] {NA, 2000, 2, 2001}, new String[] {"Dacia", "Fiat"});
            // Record 0 (Audi) is updated in place, and true signals that the record existed.
            assertTrue(session.updateDatasetRecord(h, 0, new double[] {31000, 2020}, new String[] {"Audi A4"}));
            // Deleting record 1 (BMW) succeeds once. The second delete and the update of index 1
            // both return false, so a deleted record keeps its index and Citroen does not move
            // into it.
            assertTrue(session.deleteDatasetRecord(h, 1));
            assertFalse(session.deleteDatasetRecord(h, 1));
            assertFalse(session.updateDatasetRecord(h, 1, new double[] {0, 0}, new String[] {"X"}));
            // While the handle stays open, the record count is 4 (3 + 2 added − 1 deleted) and the
            // deleted count is 1.
            assertEquals(List.of(4L, 1L), List.of(session.getDatasetRecordCount(h), session.getDatasetDeletedRecordCount(h)));
            session.setDatasetLabel(h, "Some cars");
            // The checks below run on a new READ_ONLY handle opened after this close.
            session.closeDataset(h);

            DatasetHandle again = session.openDataset("D", "CARS", READ_ONLY);
            // BMW is gone, Audi shows its update, and the added records follow at the end, with
            // Dacia's NaN price formatted as '.'.
            assertEquals(List.of("Audi A4", "31000", "2020", "Citroen", "18000.5", "2015", "Dacia", ".", "2000", "Fiat", "2", "2001"),
                    session.getDatasetFormattedRecords(again, 0, 10));
            // The label set before closing is kept, and the reopened dataset reports no deleted
            // records.
            assertEquals(List.of("Some cars", 0L), List.of(session.getDatasetInfo(again).getLabel(), session.getDatasetDeletedRecordCount(again)));
            session.closeDataset(again);
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterDatasetWritesRecordsAndLabelSeenAfterReopening(String provider) throws Exception {
        DatasetTest.write(folder, "CARS", DatasetTest.CARS);
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            opened.adapter.assignLibref("D", "", folder.toString(), "");
            Libref lib = opened.adapter.getLibref("D");
            // openDataset2 with the write mode gives an editable Dataset, while the plain
            // openDataset below is used for reading.
            Dataset ds = lib.openDataset2("CARS", DatasetOpenMode.DatasetOpenModeWrite);
            // addRecord adds one record: two numerics (PRICE, YEAR) and one character value
            // (MAKE).
            ds.addRecord(new double[] {9, 1999}, new String[] {"Seat"});
            // Deleting index 0 removes Audi; the update at index 1 then hits BMW, so the indexes
            // did not shift after the delete.
            assertTrue(ds.deleteRecord(0));
            assertTrue(ds.updateRecord(1, new double[] {40000, 2022}, new String[] {"BMW X1"}));
            // Index 7 is past the four records, so the delete returns false rather than throwing.
            assertFalse(ds.deleteRecord(7));
            ds.setLabel("Fewer cars");
            ds.close();

            Dataset again = lib.openDataset("CARS");
            StringsHolder fields = new StringsHolder();
            // After reopening, Audi is deleted, BMW is updated, Citroen is unchanged and Seat is
            // appended: 3 records, 9 fields.
            assertEquals(3, again.getRecords(0, 10, fields));
            assertArrayEquals(new String[] {"BMW X1", "40000", "2022", "Citroen", "18000.5", "2015", "Seat", "9", "1999"}, fields.value);
            assertEquals("Fewer cars", again.getLabel());
            again.close();
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void writesToAReadOnlyDatasetOrWithTheWrongNumberOfValuesFail(String provider) throws Exception {
        DatasetTest.write(folder, "CARS", DatasetTest.CARS);
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("D", folder.toString(), "", "");
            DatasetHandle ro = session.openDataset("D", "CARS", READ_ONLY);
            // Each write call on a READ_ONLY handle throws DatasetReadOnlyException, even with
            // values that fit the columns.
            assertThrows(DatasetReadOnlyException.class, () -> session.addDatasetRecords(ro, new double[] {1, 2}, new String[] {"A"}));
            assertThrows(DatasetReadOnlyException.class, () -> session.updateDatasetRecord(ro, 0, new double[] {1, 2}, new String[] {"A"}));
            assertThrows(DatasetReadOnlyException.class, () -> session.deleteDatasetRecord(ro, 0));
            session.closeDataset(ro);
            DatasetHandle h = session.openDataset("D", "CARS", EDIT);
            // With EDIT the values must fit the two-numeric, one-character layout, so 3 numerics
            // with one character, or 1 numeric for an update, throw DatasetValuesInvalidException.
            assertThrows(DatasetValuesInvalidException.class, () -> session.addDatasetRecords(h, new double[] {1, 2, 3}, new String[] {"A"}));
            assertThrows(DatasetValuesInvalidException.class, () -> session.updateDatasetRecord(h, 0, new double[] {1}, new String[] {"A"}));
            // The count is still 3, so neither failed call added or changed anything.
            assertEquals(3, session.getDatasetRecordCount(h));
            session.closeDataset(h);
        }
    }
}
