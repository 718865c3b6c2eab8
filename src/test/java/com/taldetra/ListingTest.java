/*
 * Checks paged listing output from PROC PRINT for every provider, through WpsSession's page and
 * geometry queries and through the adapter's ListingFile and line flushing. Each test writes a
 * 25-row people.csv, assigns its folder as mylib, sets PAGESIZE 15 and runs PRINT, giving three
 * pages of 15, 15 and 7 lines. A geometry records the zero-based page at which a linesize/pagesize
 * pair starts to apply. Flushing consumes lines in order, separately from the paged reads, which
 * consume nothing.
 */
package com.taldetra;

import com.taldetra.sessionadapter.GeometriesHolder;
import com.taldetra.sessionadapter.ListingFile;
import com.taldetra.sessionadapter.OutputLineType;
import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionadapter.PageHolder;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.OutputLine;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.listing.ListingFilePage;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** 25 records printed with PAGESIZE 15: four heading lines a page, so pages of 11, 11 and 3 records. */
class ListingTest {
    /**
     * PRINT of the people member, used by every test; the listing title shows the library and
     * member in upper case.
     */
    private static final String PRINT = "proc print data=mylib.people; run;";

    @TempDir
    Path folder;

    /**
     * Writes a header and rows P01,1 to P25,25 into people.csv, using the platform line separator,
     * then returns the folder so it can be assigned as a library.
     */
    private String people() throws Exception {
        Files.writeString(folder.resolve("people.csv"), "name$,age\n"
                + IntStream.rangeClosed(1, 25).mapToObj(i -> String.format("P%02d,%d%n", i, i)).collect(Collectors.joining()));
        return folder.toString();
    }

    /**
     * Expected listing text for record i: the observation number right-aligned in three columns,
     * three spaces, the name, two spaces, then the age right-aligned in three. For example, row(7)
     * is "  7   P07    7".
     */
    private static String row(int i) {
        return String.format("%3d   P%02d  %3d", i, i, i);
    }

    /**
     * submit returns before the code has finished, so this polls every 20 ms until the session is
     * IDLE and fails with "still busy" after 10 seconds.
     */
    private static void run(WpsSession session, String code) throws InterruptedException {
        session.submit(code);
        for (long end = System.currentTimeMillis() + 10000; session.getState() != SessionState.IDLE; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "still busy");
        }
    }

    private static List<String> texts(ListingFilePage page) {
        return page.getOutputLines().stream().map(OutputLine::getText).collect(Collectors.toList());
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionReadsListingPagesAndGeometriesAndClearsThem(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            session.assignLibrary("mylib", people(), "", "");
            // PAGESIZE 15 leaves room for 11 records a page; the line size is left at the 132
            // reported below.
            session.setSystemOption("PAGESIZE", 15);
            run(session, PRINT);
            // 25 records at 11 a page make 3 pages, all under one geometry.
            assertEquals(3, session.getListingFilePageCount());
            assertEquals(1, session.getListingFileGeometryCount());
            // Changing LINESIZE before the second run adds three more pages (6 in all) and a
            // second geometry, while the first three pages keep 132.
            session.setSystemOption("LINESIZE", 100);
            run(session, PRINT);
            assertEquals(6, session.getListingFilePageCount());
            assertEquals(2, session.getListingFileGeometryCount());
            // getListingFileGeometryInfo takes a start index and a count. Asking for 10 from index
            // 0 returns just the 2 that exist: one starting at page 0 with width 132, one starting
            // at page 3 with width 100.
            assertEquals(List.of("0 132 15", "3 100 15"), session.getListingFileGeometryInfo(0, 10).stream()
                    .map(g -> g.getPageNumber() + " " + g.getLineSize() + " " + g.getPageSize()).collect(Collectors.toList()));
            assertEquals(List.of("3 100 15"), session.getListingFileGeometryInfo(1, 1).stream()
                    .map(g -> g.getPageNumber() + " " + g.getLineSize() + " " + g.getPageSize()).collect(Collectors.toList()));
            // Page index 1 is the second page of the first run: a title, a blank line, the column
            // header, a blank line, then records 12 to 22, filling all 15 lines.
            ListingFilePage page = session.getListingFilePage(1);
            assertEquals(132, page.getLineSize());
            assertEquals(15, page.getPageSize());
            List<String> lines = texts(page);
            // The title is padded, so it is trimmed before comparing.
            assertEquals("Listing of MYLIB.PEOPLE", lines.get(0).trim());
            assertEquals(OutputLine.OutputLineType.TITLE, page.getOutputLines().get(0).getType());
            assertEquals(List.of("", "Obs  name  age", ""), lines.subList(1, 4));
            assertEquals(IntStream.rangeClosed(12, 22).mapToObj(ListingTest::row).collect(Collectors.toList()), lines.subList(4, 15));
            // Asking for two pages from index 2 spans both runs. It returns the last page of the
            // first run (4 heading lines plus records 23 to 25, 7 lines at width 132) and the
            // first page of the second run (15 lines at width 100).
            List<ListingFilePage> pages = session.getListingFilePages(2, 2);
            assertEquals(List.of(row(23), row(24), row(25)), texts(pages.get(0)).subList(4, 7));
            assertEquals(List.of(7, 15), pages.stream().map(p -> p.getOutputLines().size()).collect(Collectors.toList()));
            assertEquals(List.of(132, 100), pages.stream().map(ListingFilePage::getLineSize).collect(Collectors.toList()));
            // Six pages occupy indices 0 to 5, so index 6 gives null.
            assertNull(session.getListingFilePage(6));
            session.clearListingFile();
            assertEquals(0, session.getListingFilePageCount());
            assertEquals(0, session.getListingFileGeometryCount());
            // After clearing, even page 0 is gone.
            assertNull(session.getListingFilePage(0));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterOpensFlushesAndClearsTheListing(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            adapter.assignLibref("mylib", "", people(), "");
            // Adapter option values are passed as strings.
            adapter.setOption("PAGESIZE", "15");
            // The listing is read straight after submitText without polling, so the test relies on
            // the run's output being there when the call returns.
            assertEquals(0, adapter.submitText(PRINT));
            ListingFile listing = adapter.openListing();
            assertEquals(3, listing.getPageCount());
            assertEquals(1, listing.getGeometryCount());
            GeometriesHolder geometries = new GeometriesHolder();
            // getGeometryInfo fills the holder and returns how many entries it filled: 1, although
            // 5 were asked for.
            assertEquals(1, listing.getGeometryInfo(0, 5, geometries));
            assertEquals(132, geometries.value[0].linesize);
            assertEquals(15, geometries.value[0].pagesize);
            PageHolder page = new PageHolder();
            // getPage fills the holder and returns true when the page exists. Page 2 is the short
            // last page, whose seventh line is record 25; page 3 does not exist.
            assertTrue(listing.getPage(2, page));
            assertEquals(7, page.value.lines.length);
            assertEquals(row(25), page.value.lines[6]);
            assertFalse(listing.getPage(3, page));
            listing.close();
            OutputLinesHolder lines = new OutputLinesHolder();
            // Reading through ListingFile consumed nothing, so flushing 20 lines takes all 15 of
            // page 0 and the first 5 of page 1. Index 15 is page 1's title, and index 19 is its
            // first record, row 12.
            assertEquals(20, adapter.flushListingLines(20, lines));
            assertEquals(OutputLineType.LineTypeTitle, lines.value[15].type);
            assertEquals(row(12), lines.value[19].text);
            // Only 37 - 20 = 17 lines are left: the other 10 lines of page 1 (rows 13 to 22) and
            // the 7 of page 2. The holder is refilled from index 0 with row 13 and ends at index
            // 16 with row 25.
            assertEquals(17, adapter.flushListingLines(100, lines));
            assertEquals(row(13), lines.value[0].text);
            assertEquals(row(25), lines.value[16].text);
            // Everything has been flushed, so nothing more is returned.
            assertEquals(0, adapter.flushListingLines(100, lines));
            adapter.clearListingFile();
            assertEquals(0, adapter.openListing().getPageCount());
            assertEquals(0, adapter.submitText(PRINT));
            // After clearing and running PRINT again, all 37 lines (15 + 15 + 7) come back in one
            // flush of up to 100.
            assertEquals(37, adapter.flushListingLines(100, lines));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterFlushGoesOnPastAPageThatAProcedureEndedShort(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            adapter.assignLibref("mylib", "", people(), "");
            // Written into the already assigned folder, so mylib.few exists by the time the second
            // PRINT runs.
            Files.writeString(folder.resolve("few.csv"), "name$,age\nA,1\nB,2\nC,3\n");
            adapter.setOption("PAGESIZE", "15");
            assertEquals(0, adapter.submitText(PRINT));
            OutputLinesHolder lines = new OutputLinesHolder();
            // All 37 lines of the first PRINT (15 + 15 + 7) are taken, and the following flush
            // confirms none are left.
            assertEquals(37, adapter.flushListingLines(100, lines));
            assertEquals(0, adapter.flushListingLines(100, lines));
            assertEquals(0, adapter.submitText("proc print data=mylib.few; run;"));
            // 7 = 4 heading lines + 3 records. Its first line is the new title, so the second
            // listing begins on a fresh page.
            assertEquals(7, adapter.flushListingLines(100, lines));
            assertEquals("Listing of MYLIB.FEW", lines.value[0].text.trim());
        }
    }
}
