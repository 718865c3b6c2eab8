package com.taldetra.sessionadapter;

/**
 * An enumeration of the mode needed to open a dataset.
 */
public enum DatasetOpenMode
{
   /** The mode to use for opening the dataset for read access. */
   DatasetOpenModeRead,

   /** The mode to use for opening the dataset for read/write access. */
   DatasetOpenModeWrite
}
