package com.taldetra.sessionadapter;

/**
 * Provides information about a licensed product for a site.
 */
public final class LicensedProductInfo
{
   /**
    * Check for Long.MAX_VALUE, which means the product never expires, before treating expiryDate
    * as a real instant.
    */
   public LicensedProductInfo(String name, long expiryDate)
   {
      this.name = name;
      this.expiryDate = expiryDate;
   }

   /** The name of the licensed product. */
   public String name;

   /**
    * The product's expiry date as an integer number of milliseconds since January 1, 1960. May
    * be Long.MAX_VALUE if it will never expire.
    */
   public long expiryDate;
}
