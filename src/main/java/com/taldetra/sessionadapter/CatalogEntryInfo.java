package com.taldetra.sessionadapter;

/**
 * Provides information about a catalog entry.
 */
public final class CatalogEntryInfo
{
   /**
    * Creates a new CatalogEntryInfo object.
    *
    * @param name
    *    The catalog entry name.
    * @param type
    *    The catalog entry type.
    * @param description
    *    The catalog entry description.
    * @param creationDate
    *    The catalog entry's creation date as an integer number of milliseconds since January 1, 1960.
    * @param lastModifiedDate
    *    The catalog entry's last modified date as an integer number of milliseconds since January 1, 1960.
    */
   public CatalogEntryInfo(String name, String type, String description, long creationDate, long lastModifiedDate)
   {
      // Dates count milliseconds from the 1960 epoch. To get Java epoch milliseconds, subtract
      // 315,619,200,000, which is 3653 days of 86,400,000 ms each.
      this.name = name;
      this.type = type;
      this.description = description;
      this.creationDate = creationDate;
      this.lastModifiedDate = lastModifiedDate;
   }

   /** The catalog entry name. */
   public String name;

   /** The catalog entry type. */
   public String type;

   /** The catalog entry description. */
   public String description;

   /** The entry's creation date as an integer number of milliseconds since January 1, 1960. */
   public long creationDate;

   /** The entry's last modified date as an integer number of milliseconds since January 1, 1960. */
   public long lastModifiedDate;
}
