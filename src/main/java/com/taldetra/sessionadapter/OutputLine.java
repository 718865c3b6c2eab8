package com.taldetra.sessionadapter;

/**
 * Represents a line in a listing or log file.
 */
public final class OutputLine
{
   /** Creates a new OutputLine object. */
   public OutputLine()
   {
   }

   /** Creates a new OutputLine object. */
   public OutputLine(OutputLineType type, CarriageControlType cc, String text)
   {
      // The no-argument constructor leaves type, cc and text null, so code reading such a line
      // must handle null.
      this.type = type;
      this.cc = cc;
      this.text = text;
   }

   /** The type of line. */
   public OutputLineType type;

   /** How the line can be expected to be printed. */
   public CarriageControlType cc;

   /** The contents of the line. */
   public String text;
}
