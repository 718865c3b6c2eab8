package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'double' out as a parameter.
 */
public class DoubleHolder
{
   /**
    * value stays 0.0 until the called method writes its result.
    */
   public DoubleHolder()
   {
   }

   public DoubleHolder(double value)
   {
      this.value = value;
   }

   public double value;
}
