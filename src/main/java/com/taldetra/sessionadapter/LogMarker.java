package com.taldetra.sessionadapter;

/**
 * Represents an item in the log which can be used to navigate from an error or warning to the relevant source statement.
 */
public final class LogMarker
{
   /** The line number associated with the marker. This is the line number in the source file/string */
   public long lineNumber;

   /** Whether the marker refers to an error/warning etc, see the ::LineType enum. */
   public int type;

   /** The text associated with the line. */
   public String text;

   /** Creates a new LogMarker object. */
   public LogMarker(long lineNumber, int type, String text)
   {
      // lineNumber refers to the submitted source, not the log. type is a plain int and is not
      // checked against any enum here.
      this.lineNumber = lineNumber;
      this.type = type;
      this.text = text;
   }
}
