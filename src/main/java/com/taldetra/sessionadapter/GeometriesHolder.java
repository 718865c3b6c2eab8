package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'Geometry[]' out as a parameter.
 */
public class GeometriesHolder
{
   /**
    * value stays null until the called method fills it in, so check it before reading.
    */
   public GeometriesHolder()
   {
   }

   public GeometriesHolder(Geometry[] value)
   {
      this.value = value;
   }

   public Geometry[] value;
}
