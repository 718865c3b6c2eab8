package com.taldetra.sessionadapter;

/**
 * The subtype for a column in a SAS dataset.
 */
public enum DatasetColumnSubtype
{
   /** The column stores numeric data. */
   DatasetColumnSubtypeNumeric,

   /** The column stores numeric date data. */
   DatasetColumnSubtypeDate,

   /** The column stores numeric time data. */
   DatasetColumnSubtypeTime,

   /** The column stores numeric date & time data. */
   DatasetColumnSubtypeDateTime,

   /** The column stores character data. */
   DatasetColumnSubtypeCharacter
}
