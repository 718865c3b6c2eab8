package com.taldetra.sessionadapter;

/**
 * The type for a column in a SAS dataset.
 */
public enum DatasetColumnType
{
   /** The column stores numeric data. */
   DatasetColumnTypeNumeric,

   /** The column stores character data. */
   DatasetColumnTypeCharacter
}
