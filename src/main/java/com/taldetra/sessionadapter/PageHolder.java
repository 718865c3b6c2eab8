package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'Page' out as a parameter.
 */
public class PageHolder
{
   /**
    * value stays null until the called method fills it in, so check it before reading.
    */
   public PageHolder()
   {
   }

   public PageHolder(Page value)
   {
      this.value = value;
   }

   public Page value;
}
