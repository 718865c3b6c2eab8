package com.taldetra.sessionadapter;

/**
 * The type of a DBMS data source.
 */
public enum DataSourceType
{
   /**
    * A data source defined in the current session.
    */
   UserDataSource,

   /**
    * A data source defined by a DBMS client product on the user's machine.
    */
   SystemDataSource
}
