package com.taldetra.sessionadapter;

/**
 * Provides information about a library level.
 */
public final class LibraryLevelInfo
{
   /** Creates a new LibraryLevelInfo object. */
   public LibraryLevelInfo(String engineName, String physicalLocation, NameValuePair[] engineProperties)
   {
      // engineProperties is stored as the given array, not copied. No argument is checked for
      // null.
      this.engineName = engineName;
      this.physicalLocation = physicalLocation;
      this.engineProperties = engineProperties;
   }

   /** The libname engine name for the library. */
   public String engineName;

   /** The full physical location of the library. */
   public String physicalLocation;

   /** The libname engine properties. */
   public NameValuePair[] engineProperties;
}
