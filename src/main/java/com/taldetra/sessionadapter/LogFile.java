package com.taldetra.sessionadapter;

/**
 * The LogFile interface.
 */
public interface LogFile
{
   /**
    * Gets the number of markers in a log file.
    *
    * @return
    *    The number of markers.
    */
   public int getMarkerCount();

   /**
    * Gets a range of lines from a log file.
    *
    * @param startLine
    *    The zero-based index of the first requested line.
    * @param numberOfLines
    *    The number of lines requested.
    * @param lines
    *    The requested lines.
    *
    * @return
    *    An ::OutputLineStatus for the range of lines.
    */
   public int getLines(long startLine, int numberOfLines, OutputLinesHolder lines);

   /**
    * Gets a range of markers from a log file.
    *
    * @param startMarker
    *    The zero-based index of the first requested marker.
    * @param numberOfMarkers
    *    The number of markers requested.
    * @param markers
    *    The requested markers.
    */
   public int getMarkers(int startMarker, int numberOfMarkers, LogMarkersHolder markers);
}
