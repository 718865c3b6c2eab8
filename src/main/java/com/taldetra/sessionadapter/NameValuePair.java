package com.taldetra.sessionadapter;

/**
 * A name with its value, as used for options, environment variables and properties.
 */
public final class NameValuePair
{
   /** Creates a new NameValuePair object. */
   public NameValuePair(String name, String value)
   {
      this.name = name;
      this.value = value;
   }

   /** The name. */
   public String name;

   /** The value. */
   public String value;
}
