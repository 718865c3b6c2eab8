package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'LogMarker[]' out as a parameter.
 */
public class LogMarkersHolder
{
   /**
    * value stays null until the called method fills it in, so check it before reading.
    */
   public LogMarkersHolder()
   {
   }

   public LogMarkersHolder(LogMarker[] value)
   {
      this.value = value;
   }

   public LogMarker[] value;
}
