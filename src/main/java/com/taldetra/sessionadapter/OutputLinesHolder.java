package com.taldetra.sessionadapter;

/**
 * Holder class for passing a 'OutputLine[]' out as a parameter.
 */
public class OutputLinesHolder
{
   /**
    * value stays null until the called method fills it in, so check it before reading.
    */
   public OutputLinesHolder()
   {
   }

   public OutputLinesHolder(OutputLine[] value)
   {
      this.value = value;
   }

   public OutputLine[] value;
}
