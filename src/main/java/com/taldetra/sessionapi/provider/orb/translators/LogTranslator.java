/*
 * Reads a session's log and turns its server records into API values. Lines and markers come from
 * a log file that is opened on first use and kept for later calls. Line reads expand
 * carriage-control codes into extra blank lines, so the result can hold more entries than the
 * server sent. Every server SystemException is rethrown through ExceptionTranslator as a WPS
 * system exception.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.OutputLine;
import com.taldetra.sessionapi.log.ImmutableLog;
import com.taldetra.sessionapi.log.ImmutableLogMarker;
import com.taldetra.sessionapi.log.Log;
import com.taldetra.sessionapi.log.LogMarker;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.ArrayList;
import java.util.List;

import wpc.orb.SystemException;

import wps.server.CarriageControlType;
import wps.server.LogFile;
import wps.server.LogMarkersHolder;
import wps.server.OutputLineType;
import wps.server.OutputLinesHolder;

public class LogTranslator extends Translator {
    /**
     * Null until the first read of lines or markers, and reused by every read after that; clearLog
     * and resetLineNumbers do not reset it.
     */
    private LogFile openedLogFile;
    
    public LogTranslator(OrbWpsSession session) {
        super(session);
    }
    
    /**
     * Opens the log at most once per translator once an open succeeds; if the open throws, the
     * field stays null and the next call tries again.
     */
    private LogFile openLog() {
        try {
            if (openedLogFile==null) {
                openedLogFile = getSession().openLog();
            }
            
            return openedLogFile;
        } catch (SystemException se) {
            throw ExceptionTranslator.asWpsSystemException(se);
        }
    }
    
    /**
     * Maps each server line type one to one onto the API enum; any other value fails with
     * IllegalArgumentException instead of falling back to NORMAL.
     */
    private OutputLine.OutputLineType translateOutputLineType(OutputLineType spiType) {
        switch (spiType) {
        case LineTypeNormal:
            return OutputLine.OutputLineType.NORMAL;
        case LineTypeHilighted:
            return OutputLine.OutputLineType.HILIGHTED;
        case LineTypeSource:
            return OutputLine.OutputLineType.SOURCE;
        case LineTypeTitle:
            return OutputLine.OutputLineType.TITLE;
        case LineTypeByline:
            return OutputLine.OutputLineType.BYLINE;
        case LineTypeFootnote:
            return OutputLine.OutputLineType.FOOTNOTE;
        case LineTypeError:
            return OutputLine.OutputLineType.ERROR;
        case LineTypeWarning:
            return OutputLine.OutputLineType.WARNING;
        case LineTypeNote:
            return OutputLine.OutputLineType.NOTE;
        case LineTypeMessage:
            return OutputLine.OutputLineType.MESSAGE;
        case LineTypeOdsText:
            return OutputLine.OutputLineType.ODSTEXT;
        default:
            throw new IllegalArgumentException("Unexpected OutputLineType");
        }
    }
    
    // The server reports marker types as 1 (error) and 2 (warning)
    private LogMarker.LogMarkerType translateLogMarkerType(int spiType) {
        switch (spiType) {
        case 1:
            return LogMarker.LogMarkerType.ERROR;
        case 2:
            return LogMarker.LogMarkerType.WARNING;
        default:
            throw new IllegalArgumentException("Unexpected OutputLineType");
        }
    }
    
    public Log getLog() {
        return getLog(0, Integer.MAX_VALUE);
    }
    
    public Log getLog(int firstLine) {
        return getLog(firstLine, Integer.MAX_VALUE);
    }
    
    /**
     * For example, a server TITLE line with skip-two-lines control gives three entries: two NORMAL
     * blank lines, then the TITLE line; any other control code adds no blanks.
     */
    public Log getLog(int firstLine, int lineCount) {
        try {
            List<OutputLine> lines = new ArrayList<>();
            
            LogFile log = openLog();
            OutputLinesHolder spiLines = new OutputLinesHolder();
            log.getLines(firstLine, lineCount, spiLines);
            
            for(wps.server.OutputLine spiLine : spiLines.value) {
                // The blank lines are always typed NORMAL, whatever the type of the line they come
                // before.
                if(spiLine.cc == CarriageControlType.CarriageControlSkipLine) {
                    // Add a blank line before spiLine
                    lines.add(new OutputLine(OutputLine.OutputLineType.NORMAL, ""));
                } else if(spiLine.cc == CarriageControlType.CarriageControlSkipTwoLines) {
                    // Add two blank lines before spiLine
                    lines.add(new OutputLine(OutputLine.OutputLineType.NORMAL, ""));
                    lines.add(new OutputLine(OutputLine.OutputLineType.NORMAL, ""));
                }
                
                lines.add(new OutputLine(translateOutputLineType(spiLine.type), spiLine.text));
            }
            
            // Because of the added blanks, positions in the returned log need not match server
            // line numbers or the firstLine that was asked for.
            return ImmutableLog.builder()
                .withLines(lines)
                .build();
        } catch (SystemException se) {
            throw ExceptionTranslator.asWpsSystemException(se);
        }
    }

    
    public List<LogMarker> getLogMarkers() {
        return getLogMarkers(0, Integer.MAX_VALUE);
    }
    
    public List<LogMarker> getLogMarkers(int firstMarker) {
        return getLogMarkers(firstMarker, Integer.MAX_VALUE);
    }
    
    /**
     * Each marker keeps the server's line number unchanged; a marker type other than 1 or 2 makes
     * the whole call fail with IllegalArgumentException, so no markers are returned.
     */
    public List<LogMarker> getLogMarkers(int firstMarker, int markerCount) {
        try {
            List<LogMarker> logMarkers = new ArrayList<>();
            
            LogFile log = openLog();
            LogMarkersHolder spiLogMarkers = new LogMarkersHolder();
            log.getMarkers(firstMarker, markerCount, spiLogMarkers);
            
            for (wps.server.LogMarker spiLogMarker : spiLogMarkers.value) {
                logMarkers.add(ImmutableLogMarker.builder()
                    .withType(translateLogMarkerType(spiLogMarker.type))
                    .withLineNumber(spiLogMarker.lineNumber)
                    .withText(spiLogMarker.text)
                    .build());
            }
            
            // A new list on every call, so changes the caller makes to it do not reach the log.
            return logMarkers;
        } catch (SystemException se) {
            throw ExceptionTranslator.asWpsSystemException(se);
        }
    }
    
    /**
     * Goes through the session instead of the cached log file.
     */
    public void resetLineNumbers() {
        try {
            getSession().resetLineNumbers();
        } catch (SystemException se) {
            throw ExceptionTranslator.asWpsSystemException(se);
        }
    }
    
    /**
     * Clears the log through the session; the cached log handle is kept and used by later reads.
     */
    public void clearLog() {
        try {
            getSession().clearLogFile();
        } catch (SystemException se) {
            throw ExceptionTranslator.asWpsSystemException(se);
        }
    }
}
