/*
 * Describes one dataset column, the element type of the array that Dataset.getColumnDefs returns,
 * in public mutable fields. A caller can fill the fields one by one after the no-argument
 * constructor, which leaves them at Java defaults (zero, null), or set them all at once through
 * the full constructor.
 */
package com.taldetra.sessionadapter;

/**
 * Provides information about a dataset column.
 */
public final class DatasetColumnInfo
{
   /** Creates a new DatasetColumnInfo object. */
   public DatasetColumnInfo()
   {
   }

   /** Creates a new DatasetColumnInfo object. */
   public DatasetColumnInfo(int index, String name, DatasetColumnType type, int length, int position, String label,
      String formatName, short formatWidth, short formatDigits,
      String informatName, short informatWidth, short informatDigits)
   {
      // Each argument is stored as given, with no checks, so null names, a null type or negative
      // sizes pass through unchanged.
      this.index = index;
      this.name = name;
      this.type = type;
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
