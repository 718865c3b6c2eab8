package com.taldetra.sessionadapter;

/**
 * Provides information about how a SAS dataset is sorted.
 */
public final class SortDescription
{
   /** Creates a new SortDescription object. */
   public SortDescription(String fieldName, boolean descending)
   {
      // Each entry describes one sort field. descending set to false means that field is sorted in
      // ascending order.
      this.fieldName = fieldName;
      this.descending = descending;
   }

   /** The name of the field that determines how the dataset is sorted. */
   public String fieldName;

   /** Whether the field is in descending order. */
   public boolean descending;
}
