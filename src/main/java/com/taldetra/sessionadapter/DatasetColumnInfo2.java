/*
 * Describes one dataset column, the element type of the array that Dataset.getColumnDefs2 returns.
 * It holds the same public fields as DatasetColumnInfo plus a subtype. The no-argument constructor
 * leaves every field at its Java default (zero, null) for callers that fill fields one by one. The
 * full constructor copies each argument as given, without checks.
 */
package com.taldetra.sessionadapter;

/**
 * Provides information about a dataset column.
 */
public final class DatasetColumnInfo2
{
   /** Creates a new DatasetColumnInfo2 object. */
   public DatasetColumnInfo2()
   {
   }

   /** Creates a new DatasetColumnInfo2 object. */
   public DatasetColumnInfo2(int index, String name, DatasetColumnType type, DatasetColumnSubtype subtype, int length, int position, String label,
      String formatName, short formatWidth, short formatDigits,
      String informatName, short informatWidth, short informatDigits)
   {
      this.index = index;
      this.name = name;
      this.type = type;
      // Subtype is stored separately from type, and nothing checks that the two agree.
      this.subtype = subtype;
      this.length = length;
      this.position = position;
      this.label = label;
      this.formatName = formatName;
      this.formatWidth = formatWidth;
      this.formatDigits = formatDigits;
      this.informatName = informatName;
      this.informatWidth = informatWidth;
      this.informatDigits = informatDigits;
   }

   public int index;
   public String name;
   public DatasetColumnType type;
   public DatasetColumnSubtype subtype;
   public int length;
   public int position;
   public String label;
   public String formatName;
   public short formatWidth;
   public short formatDigits;
   public String informatName;
   public short informatWidth;
   public short informatDigits;
}
