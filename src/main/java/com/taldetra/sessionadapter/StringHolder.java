package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'String' out as a parameter.
 */
public class StringHolder
{
   /**
    * value stays null until the called method fills it in, so check it before reading.
    */
   public StringHolder()
   {
   }

   public StringHolder(String value)
   {
      this.value = value;
   }

   public String value;
}
