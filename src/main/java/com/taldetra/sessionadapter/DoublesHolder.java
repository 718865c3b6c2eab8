package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'double[]' out as a parameter.
 */
public class DoublesHolder
{
   /**
    * value stays null until the called method fills it in, so check it before reading.
    */
   public DoublesHolder()
   {
   }

   public DoublesHolder(double[] value)
   {
      this.value = value;
   }

   public double[] value;
}
