package com.taldetra.sessionadapter;

/**
 * Provides the size of a listing page.
 */
public final class Geometry
{
   /** Creates a new Geometry object. */
   public Geometry(long pageNumber, int linesize, int pagesize)
   {
      // pageNumber is a long, matching the long page numbers that ListingFile uses. linesize and
      // pagesize are ints.
      this.pageNumber = pageNumber;
      this.linesize = linesize;
      this.pagesize = pagesize;
   }

   /** The number of the page to which the geometry applies. */
   public long pageNumber;

   /** The line size for the page. */
   public int linesize;

   /** The page size for the page. */
   public  int pagesize;
}
