package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.CarriageControlType;
import com.taldetra.sessionadapter.GeometriesHolder;
import com.taldetra.sessionadapter.Geometry;
import com.taldetra.sessionadapter.ListingFile;
import com.taldetra.sessionadapter.OutputLine;
import com.taldetra.sessionadapter.OutputLineType;
import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionadapter.Page;
import com.taldetra.sessionadapter.PageHolder;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.listing.ListingFileGeometryInfo;
import com.taldetra.sessionapi.listing.ListingFilePage;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts HttpWpsSession to ListingFile and ListingManager functionality
 * Internal class
 */
public class HttpListingAdapter extends HttpAdapter
{

    /**
     * Helper class to convert OutputLine objects.
     */
    private static class OutputConverter {
        private final String[] toLines;
        private final byte[] toLineTypes;

        public OutputConverter(List<com.taldetra.sessionapi.OutputLine> fromLines) {
            // A null list gives empty arrays, so Page always receives non-null lines and
            // lineTypes.
            if (fromLines == null) {
                toLines = new String[0];
                toLineTypes = new byte[0];
                return;
            }
            toLines = new String[fromLines.size()];
            toLineTypes = new byte[toLines.length];
            int i = 0;
            for (com.taldetra.sessionapi.OutputLine outputLine : fromLines) {
                toLines[i] = outputLine.getText();
                // The byte holds the sessionapi enum ordinal, and flushListingLines turns it back
                // by indexing OutputLineType.values(), so the two enums must declare their
                // constants in the same order.
                toLineTypes[i] = (byte)outputLine.getType().ordinal();
                i++;
            }
        }

        public String[] getLines() {
            return toLines;
        }
        public byte[] getLineTypes() {
            return toLineTypes;
        }

    }

    /**
     * This is the implementation of the listing interface
     */
    public static class HttpListingFile implements ListingFile
    {
        private WpsSession session;

        public HttpListingFile(WpsSession session) {
            this.session = session;
        }

        @Override
        public int getGeometryCount() {
            return (int)session.getListingFileGeometryCount();
        }

        @Override
        public int getGeometryInfo(int startPageNumber, int count, GeometriesHolder result) {
            List<ListingFileGeometryInfo> geometryInfo = session.getListingFileGeometryInfo(startPageNumber, count);
            if (geometryInfo == null) {
                result.value = new Geometry[0];
                return 0;
            }
            result.value = new Geometry[geometryInfo.size()];
            int i = 0;
            for (ListingFileGeometryInfo gi : geometryInfo) {
                result.value[i] = new Geometry(gi.getPageNumber(), gi.getLineSize(), gi.getPageSize());
                i++;
            }
            return result.value.length;
        }

        @Override
        public long getPageCount() {
            return session.getListingFilePageCount();
        }

        @Override
        public boolean getPage(long pageNumber, PageHolder page) {
            ListingFilePage listingFilePage = session.getListingFilePage(pageNumber);
            // False ends the loop in flushListingLines, which treats it as having no more pages.
            if (listingFilePage == null) {
                return false;
            }
            OutputConverter converter = new OutputConverter(listingFilePage.getOutputLines());
            page.value = new Page(listingFilePage.getLineSize(), listingFilePage.getPageSize(),
                    converter.getLines(), converter.getLineTypes());
            return true;
        }

        @Override
        public void close() {
            // Later calls on this instance throw NullPointerException.
            this.session = null;
        }
    }

    /**
     * Cached because values() returns a new array on every call.
     */
    private static final OutputLineType[] lineTypes = OutputLineType.values();
    /**
     * Page and line of the next listing line to return from flushListingLines
     */
    private long nextFlushPage = 0;
    /**
     * The flush position persists between calls, so each flushListingLines call continues where
     * the previous one stopped.
     */
    private int nextFlushLine = 0;

    public HttpListingAdapter(HttpWpsSession session) {
        super(session);
    }

    public void clearListingFile() {
        getSession().clearListingFile();
        nextFlushPage = 0;
        nextFlushLine = 0;
    }

    /**
     * Returns at most maxLines lines and advances the stored position. If maxLines is zero or
     * less, it returns an empty array.
     */
    public int flushListingLines(int maxLines, OutputLinesHolder linesHolder) {
        List<OutputLine> results = new ArrayList<>();
        ListingFile listingFile = openListing();
        PageHolder pageHolder = new PageHolder();
        while (results.size() < maxLines) {
            if (!listingFile.getPage(nextFlushPage, pageHolder)) {
                // Ran out of pages
                break;
            }
            // Zero here means every line the page holds so far has been returned, but the page is
            // not full. A page that a procedure ended short never fills, so go on with the next
            // page once one exists; otherwise stop and keep the position so a later call resumes
            // on this page. Example: pagesize 60, 40 lines, nextFlushLine 40 gives 0.
            int availableLinesThisPage = pageHolder.value.lines.length - nextFlushLine;
            if (availableLinesThisPage == 0) {
                if (nextFlushPage + 1 >= listingFile.getPageCount()) {
                    break;
                }
                ++nextFlushPage;
                nextFlushLine = 0;
                continue;
            }
            // Example: maxLines 100, 70 results so far, 50 available on the page gives 30 lines.
            int linesThisPage = Math.min(availableLinesThisPage, maxLines - results.size());
            for (int i = 0; i != linesThisPage; ++i) {
                results.add(new OutputLine(lineTypes[pageHolder.value.lineTypes[nextFlushLine]],
                        CarriageControlType.CarriageControlNormal, pageHolder.value.lines[nextFlushLine]));
                ++nextFlushLine;
            }
            // Move on when pagesize lines have been consumed; a partly filled page stays current
            // until it completes or a later page begins.
            if (nextFlushLine == pageHolder.value.pagesize) {
                // Read the full page
                ++nextFlushPage;
                nextFlushLine = 0;
            }
        }
        linesHolder.value = new OutputLine[results.size()];
        int i = 0;
        for (OutputLine outputLine : results) {
            linesHolder.value[i] = outputLine;
            i++;
        }
        return linesHolder.value.length;
    }

    public ListingFile openListing() {
        return new HttpListingFile(getSession());
    }
}
