// Plain stand-in for the session server (a whole engine, not rebuilt here): a session's log and listing
package standin;

import java.util.ArrayList;
import java.util.List;

import wps.server.CarriageControlType;
import wps.server.GeometriesHolder;
import wps.server.Geometry;
import wps.server.ListingFile;
import wps.server.LogFile;
import wps.server.LogMarker;
import wps.server.LogMarkersHolder;
import wps.server.OutputLine;
import wps.server.OutputLineType;
import wps.server.OutputLinesHolder;
import wps.server.Page;
import wps.server.PageHolder;

final class Output {
    private final List<OutputLine> log = new ArrayList<>();
    private final List<LogMarker> markers = new ArrayList<>();
    private int logFlushed;
    private final List<Page> pages = new ArrayList<>();
    private final List<Geometry> geometries = new ArrayList<>();
    private int listingFlushed;

    /** Appends a log line; ERROR and WARNING lines get a marker (1 error, 2 warning) at their 0-based line index. */
    synchronized void log(OutputLineType type, String text) {
        if (type == OutputLineType.LineTypeError || type == OutputLineType.LineTypeWarning) {
            markers.add(new LogMarker(log.size(), type == OutputLineType.LineTypeError ? 1 : 2, text));
        }
        log.add(new OutputLine(type, CarriageControlType.CarriageControlNormal, text));
    }

    synchronized void clearLog() {
        log.clear();
        markers.clear();
        logFlushed = 0;
    }

    synchronized int flushLog(int max, OutputLinesHolder holder) {
        holder.value = slice(log, logFlushed, max).toArray(new OutputLine[0]);
        logFlushed += holder.value.length;
        return holder.value.length;
    }

    /** Adds a page; a new geometry starts when its line size or page size differs from the last one. */
    synchronized void page(int linesize, int pagesize, String[] lines, byte[] types) {
        Geometry last = geometries.isEmpty() ? null : geometries.get(geometries.size() - 1);
        if (last == null || last.linesize != linesize || last.pagesize != pagesize) {
            geometries.add(new Geometry(pages.size(), linesize, pagesize));
        }
        pages.add(new Page(linesize, pagesize, lines, types));
    }

    synchronized void clearListing() {
        pages.clear();
        geometries.clear();
        listingFlushed = 0;
    }

    /** Listing lines not flushed yet, the first line of each page with a new-page carriage control. */
    synchronized int flushListing(int max, OutputLinesHolder holder) {
        List<OutputLine> out = new ArrayList<>();
        int index = 0;
        for (Page p : pages) {
            for (int i = 0; i < p.lines.length && out.size() < max; i++, index++) {
                if (index >= listingFlushed) {
                    out.add(new OutputLine(OutputLineType.values()[p.lineTypes[i]], i == 0
                            ? CarriageControlType.CarriageControlNewPage : CarriageControlType.CarriageControlNormal, p.lines[i]));
                }
            }
        }
        listingFlushed += out.size();
        holder.value = out.toArray(new OutputLine[0]);
        return out.size();
    }

    private static <T> List<T> slice(List<T> list, long start, long count) {
        int from = (int) Math.max(0, Math.min(start, list.size()));
        return new ArrayList<>(list.subList(from, (int) Math.max(from, Math.min(list.size(), from + count))));
    }

    LogFile logFile() {
        return new LogFile() {
            @Override
            public int getMarkerCount() {
                synchronized (Output.this) {
                    return markers.size();
                }
            }

            @Override
            public int getLines(long startLine, int numberOfLines, OutputLinesHolder lines) {
                synchronized (Output.this) {
                    lines.value = slice(log, startLine, numberOfLines).toArray(new OutputLine[0]);
                    return lines.value.length;
                }
            }

            @Override
            public int getMarkers(int startMarker, int numberOfMarkers, LogMarkersHolder holder) {
                synchronized (Output.this) {
                    holder.value = slice(markers, startMarker, numberOfMarkers).toArray(new LogMarker[0]);
                    return holder.value.length;
                }
            }
        };
    }

    ListingFile listingFile() {
        return new ListingFile() {
            @Override
            public int getGeometryCount() {
                synchronized (Output.this) {
                    return geometries.size();
                }
            }

            @Override
            public int getGeometryInfo(int start, int count, GeometriesHolder holder) {
                synchronized (Output.this) {
                    holder.value = slice(geometries, start, count).toArray(new Geometry[0]);
                    return holder.value.length;
                }
            }

            @Override
            public long getPageCount() {
                synchronized (Output.this) {
                    return pages.size();
                }
            }

            @Override
            public boolean getPage(long pageNumber, PageHolder holder) {
                synchronized (Output.this) {
                    boolean found = pageNumber >= 0 && pageNumber < pages.size();
                    holder.value = found ? pages.get((int) pageNumber) : new Page(0, 0, new String[0], new byte[0]);
                    return found;
                }
            }

            @Override
            public void close() {
            }
        };
    }
}
