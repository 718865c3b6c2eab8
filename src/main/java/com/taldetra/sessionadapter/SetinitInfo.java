package com.taldetra.sessionadapter;

/**
 * Provides information about a SAS installation licence.
 */
public final class SetinitInfo
{
   /** Creates a new SetinitInfo object. */
   public SetinitInfo(String licensedTo, String osName, long expiryDate, int siteNumber, int licenseNumber, int keyNumber, int graceDays, int warnDays, int maxCpuCount, long maxMemory)
   {
      this.licensedTo = licensedTo;
      this.osName = osName;
      // expiryDate may be Long.MAX_VALUE for a licence that never expires. Otherwise it counts
      // milliseconds from the 1960 epoch.
      this.expiryDate = expiryDate;
      this.siteNumber = siteNumber;
      this.licenseNumber = licenseNumber;
      this.keyNumber = keyNumber;
      // graceDays and warnDays use -1 for "not specified", so test for -1 before adding them to a
      // date.
      this.graceDays = graceDays;
      this.warnDays = warnDays;
      this.maxCpuCount = maxCpuCount;
      this.maxMemory = maxMemory;
   }

   /** The name of the customer as it appears in the SETINIT SAS member. */
   public String licensedTo;

   /** The operating system SAS is running under. */
   public String osName;

   /**
    * The licence expiry date as an integer number of milliseconds since January 1, 1960. May
    * be Long.MAX_VALUE if it will never expire.
    */
   public long expiryDate;

   /** The site number. */
   public int siteNumber;

   /** The licence number. */
   public int licenseNumber;

   /** The key number. */
   public int keyNumber;

   /** Grace days for the licence. -1 if not specified. */
   public int graceDays;

   /** Warning days for the licence. -1 if not specified. */
   public int warnDays;

   /** The maximum number of CPUs allowed by the licence. */
   public int maxCpuCount;

   /** The maximum amount of memory allowed by the licence. */
   public long maxMemory;
}
