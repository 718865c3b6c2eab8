/*
 * Bridges listing output between the ORB session and session adapter types. OrbListingAdapter
 * clears the listing, drains pending listing lines and opens a listing file, which it returns
 * wrapped in OrbListingFile. That wrapper forwards page and geometry queries to the one server
 * listing file it holds. For geometries and output lines, the caller's holder value is converted,
 * sent, and then replaced with the converted server reply; getPage instead starts from an empty
 * server holder. Each SystemException is translated through
 * ExceptionTranslator.asWpsSystemException and thrown.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.GeometriesHolder;
import com.taldetra.sessionadapter.Geometry;
import com.taldetra.sessionadapter.ListingFile;
import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionadapter.Page;
import com.taldetra.sessionadapter.PageHolder;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;

import wpc.orb.SystemException;

public class OrbListingAdapter extends OrbAdapter {

    /**
     * Holds one server listing file in a final field and forwards each call to it.
     */
    public static class OrbListingFile implements ListingFile {

        private final wps.server.ListingFile listingFile;

        OrbListingFile(wps.server.ListingFile listingFile) {
            this.listingFile = listingFile;
        }

        @Override
        public int getGeometryCount() {
            try {
                return listingFile.getGeometryCount();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * The holder is both input and output. Its current geometries are converted and sent to
         * the server, then holder.value is replaced by the converted reply. The server's int
         * result is returned unchanged, and startPage and numberOfPages are passed through as given.
         */
        @Override
        public int getGeometryInfo(int startPage, int numberOfPages, GeometriesHolder holder) {
            try {
                wps.server.GeometriesHolder serverHolder = fromGeometriesHolder(holder);
                int value = listingFile.getGeometryInfo(startPage, numberOfPages, serverHolder);
                holder.value = toGeometryArray(serverHolder.value);
                return value;
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public long getPageCount() {
            try {
                return listingFile.getPageCount();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * The incoming holder.value is ignored: an empty server holder is sent and holder.value is
         * overwritten with the converted page. The server must therefore fill in a page for toPage
         * to read.
         */
        @Override
        public boolean getPage(long pageNumber, PageHolder holder) {
            try {
                wps.server.PageHolder serverHolder = new wps.server.PageHolder();
                boolean value = listingFile.getPage(pageNumber, serverHolder);
                holder.value = toPage(serverHolder.value);
                return value;
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public void close() {
            try {
                listingFile.close();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        private wps.server.GeometriesHolder fromGeometriesHolder(GeometriesHolder holder) {
            return new wps.server.GeometriesHolder(fromGeometryArray(holder.value));
        }

        /**
         * Copies pageNumber, linesize and pagesize of each geometry, and elements must be
         * non-null. A null array stays null, so a holder with no geometries is sent with a null
         * value.
         */
        private wps.server.Geometry[] fromGeometryArray(Geometry[] value) {
            if (value == null) {
                return null;
            } else {
                int length = value.length;
                wps.server.Geometry[] t = new wps.server.Geometry[length];
                for (int i = 0; i < length; i++) {
                    Geometry s = value[i];
                    t[i] = new wps.server.Geometry(s.pageNumber, s.linesize, s.pagesize);
                }
                return t;
            }
        }

        private Geometry[] toGeometryArray(wps.server.Geometry[] value) {
            if (value == null) {
                return null;
            } else {
                int length = value.length;
                Geometry[] t = new Geometry[length];
                for (int i = 0; i < length; i++) {
                    wps.server.Geometry s = value[i];
                    t[i] = new Geometry(s.pageNumber, s.linesize, s.pagesize);
                }
                return t;
            }
        }

        /**
         * Lines and line types are passed on by reference, not copied.
         */
        private Page toPage(wps.server.Page value) {
            return new Page(value.linesize, value.pagesize, value.lines, value.lineTypes);
        }
    }

    public OrbListingAdapter(OrbWpsSession session) {
        super(session);
    }

    public void clearListingFile() {
        try {
            getSession().clearListingFile();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * maximum is passed through unchanged, and the server's int result is returned as is. lines is
     * both input and output and is replaced with the converted reply.
     */
    public int flushListingLines(int maximum, OutputLinesHolder lines) {
        try {
            wps.server.OutputLinesHolder serverHolder = fromOutputLinesHolder(lines);
            int value = getSession().flushListingLines(maximum, serverHolder);
            lines.value = toOutputLineArray(serverHolder.value);
            return value;
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Each call wraps the newly opened server listing in a new OrbListingFile.
     */
    public ListingFile openListing() {
        try {
            return new OrbListingFile(getSession().openListing());
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
}
