package com.taldetra.sessionadapter;

/**
 * The ListingFile interface.
 */
public interface ListingFile
{
   /**
    * Gets the number of geometries in a listing.
    *
    * @return
    *    The number of geometries.
    */
   public int getGeometryCount();

   /**
    * Gets the geometry for a range of pages.
    *
    * @param startPage
    *    The zero-based index of the lowest numbered page in the range.
    * @param numberOfPages
    *    The number of pages in the range.
    * @param geometries
    *    The geometries in the page range.
    *
    * @return
    *    The number of geometries copied to the geometries parameter.
    */
   public int getGeometryInfo(int startPage, int numberOfPages, GeometriesHolder geometries);

   /**
    * Gets the number of pages in a listing.
    *
    * @return
    *    The number of pages.
    */
   public long getPageCount();

   /**
    * Gets the contents of a page in a listing.
    *
    * @param pageNumber
    *    The zero-based page number.
    * @param page
    *    The page's contents.
    *
    * @return
    *    true if pageNumber was a valid number for a page.
    */
   public boolean getPage(long pageNumber, PageHolder page);

   /**
    * Closes and disposes of a listing file object. No further calls can be made on a listing file object after close has
    * been called.
    */
   public void close();
}
