package com.taldetra.sessionadapter;

/**
 * The contents and formatting of a listing page.
 */
public final class Page
{
   /** Creates a new Page object. */
   public Page(int linesize, int pagesize, String[] lines, byte[] lineTypes)
   {
      // lines and lineTypes are stored as given, with no check that their lengths match. Each
      // lineTypes entry describes the line at the same index.
      this.linesize = linesize;
      this.pagesize = pagesize;
      this.lines = lines;
      this.lineTypes = lineTypes;
   }

   /** The line size for the page. */
   public int linesize;

   /** The page size for the page. */
   public int pagesize;

   /** The lines on the page. */
   public String[] lines;

   /** The line types of the lines on the page (corresponds to an ::OutputLineType). */
   public byte[] lineTypes;
}
