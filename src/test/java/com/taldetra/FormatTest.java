/*
 * Checks number and character formatting for each provider, in both the session and adapter APIs.
 * Values are formatted either with a dataset column's own format, chosen by column index, or with
 * a format given by name over an array of values. Bad formats, formats of the wrong type and
 * unsuitable column indexes all throw DatasetFormatException.
 */
package com.taldetra;

import com.taldetra.sessionadapter.Dataset;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Path;

import static com.taldetra.sessionapi.dataset.DatasetOpenMode.READ_ONLY;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FormatTest {
    @TempDir
    Path folder;

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionFormatsValuesWithAColumnsFormatAndWithAGivenOne(String provider) throws Exception {
        // Writes the CARS data as a dataset in the temp folder, which library D then points at.
        DatasetTest.write(folder, "CARS", DatasetTest.CARS);
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("D", folder.toString(), "", "");
            DatasetHandle h = session.openDataset("D", "CARS", READ_ONLY);
            // Column 1's format prints a third with ten decimals; column 0's format cuts
            // "Mercedes" to seven characters.
            assertEquals("0.3333333333", session.getDatasetFormattedNum(h, 1.0 / 3, 1));
            assertEquals("Mercede", session.getDatasetFormattedChar(h, "Mercedes", 0));
            // Column 0 rejects a number, column 2 a character value and column 3 a number.
            assertThrows(DatasetFormatException.class, () -> session.getDatasetFormattedNum(h, 1, 0));
            assertThrows(DatasetFormatException.class, () -> session.getDatasetFormattedChar(h, "A", 2));
            assertThrows(DatasetFormatException.class, () -> session.getDatasetFormattedNum(h, 1, 3));
            session.closeDataset(h);

            // With 8.2 every value gets two decimals, NaN prints as "." and -2 as "-2.00"; BEST5.
            // squeezes 123456.7 into five characters as "1.2E5" and prints 42 without padding.
            assertArrayEquals(new String[] {"3.14", ".", "-2.00"}, session.formatNumbers("8.2", new double[] {3.14159, Double.NaN, -2}));
            assertArrayEquals(new String[] {"1.2E5", "42"}, session.formatNumbers("BEST5.", new double[] {123456.7, 42}));
            // $3. keeps the first three characters and leaves a shorter value unpadded.
            assertArrayEquals(new String[] {"abc", "ab"}, session.formatCharacters("$3.", new String[] {"abcdef", "ab"}));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterFormatsValuesWithAColumnsFormatAndWithAGivenOne(String provider) throws Exception {
        DatasetTest.write(folder, "CARS", DatasetTest.CARS);
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            adapter.assignLibref("D", "", folder.toString(), "");
            Dataset ds = adapter.getLibref("D").openDataset("CARS");
            // Column 2's format prints 1234.5 unchanged; column 0's format cuts "Peugeot 308" to
            // "Peugeot".
            assertEquals("1234.5", ds.getFormattedNum(1234.5, 2));
            assertEquals("Peugeot", ds.getFormattedChar("Peugeot 308", 0));
            assertThrows(DatasetFormatException.class, () -> ds.getFormattedChar("A", 1));
            assertThrows(DatasetFormatException.class, () -> ds.getFormattedNum(1, -1));
            ds.close();

            // 5.1 rounds to one decimal in a width of 5: 12.46 becomes "12.5" and 99.99 rounds up
            // to "100.0".
            assertArrayEquals(new String[] {"12.5", "100.0"}, adapter.formatNumericValues("5.1", new double[] {12.46, 99.99}));
            assertArrayEquals(new String[] {"Hello"}, adapter.formatCharacterValues("$5.", new String[] {"Hello, world"}));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void unknownFormatsAndFormatsOfTheWrongTypeFail(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            // Covers an unknown name, nine decimals in a width of eight, a zero width, a character
            // format and an empty string; bad is passed as the failure message so the failing case
            // is named.
            for (String bad : new String[] {"FOO.", "8.9", "BEST0.", "$5.", ""}) {
                assertThrows(DatasetFormatException.class, () -> session.formatNumbers(bad, new double[] {1}), bad);
            }
            assertThrows(DatasetFormatException.class, () -> session.formatCharacters("8.2", new String[] {"a"}));
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            assertThrows(DatasetFormatException.class, () -> opened.adapter.formatNumericValues("DOLLAR.", new double[] {1}));
            assertThrows(DatasetFormatException.class, () -> opened.adapter.formatCharacterValues("$x.", new String[] {"a"}));
        }
    }
}
