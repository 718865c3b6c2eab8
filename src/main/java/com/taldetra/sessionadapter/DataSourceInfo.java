package com.taldetra.sessionadapter;

/**
 * Provides information about a DBMS data source.
 */
public final class DataSourceInfo
{
   /** Creates a new DataSourceInfo object. */
   public DataSourceInfo(String name, String description, DataSourceType type)
   {
      // All three fields are stored as given, with no null checks.
      this.name = name;
      this.description = description;
      this.type = type;
   }
   /** The data source name. */
   public String name;

   /** The data source description. */
   public String description;

   /** The data source type. */
   public DataSourceType type;
}
