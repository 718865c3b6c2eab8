package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'FilerefInfo' out as a parameter.
 */
public class FilerefInfoHolder
{
   /**
    * value stays null until the called method fills it in, so check it before reading.
    */
   public FilerefInfoHolder()
   {
   }

   public FilerefInfoHolder(FilerefInfo value)
   {
      this.value = value;
   }

   public FilerefInfo value;
}
