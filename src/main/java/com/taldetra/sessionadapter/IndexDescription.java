package com.taldetra.sessionadapter;

/**
 * Provides information about a SAS dataset index.
 */
public final class IndexDescription
{
   /** Creates a new IndexDescription object. */
   public IndexDescription(String name, String[] keyFields, boolean unique, boolean nomiss)
   {
      // keyFields is kept as the given array, not a copy. unique and nomiss are independent flags.
      this.name = name;
      this.keyFields = keyFields;
      this.unique = unique;
      this.nomiss = nomiss;
   }

   /** The index name. */
   public String name;

   /** The names of the index's key fields. */
   public String[] keyFields;

   /** Whether the index enforces unique key values. */
   public boolean unique;

   /** Whether the index only includes observations where no key values are missing. */
   public boolean nomiss;
}
