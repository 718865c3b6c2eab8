package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'LibraryLevelInfo[]' out as a parameter.
 */
public class LibraryLevelInfosHolder
{
   /**
    * value stays null until the called method fills it in, so check it before reading.
    */
   public LibraryLevelInfosHolder()
   {
   }

   public LibraryLevelInfosHolder(LibraryLevelInfo[] value)
   {
      this.value = value;
   }

   public LibraryLevelInfo[] value;
}
