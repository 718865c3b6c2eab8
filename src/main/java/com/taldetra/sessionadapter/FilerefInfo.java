package com.taldetra.sessionadapter;

/**
 * Provides information about a fileref.
 */
public final class FilerefInfo
{
   /** Creates a new FilerefInfo object. */
   public FilerefInfo()
   {
   }

   /** Creates a new FilerefInfo object. */
   public FilerefInfo(String name, String accessMethod, String physicalLocation, NameValuePair[] properties)
   {
      // The properties array is stored as given, not copied, so later changes to the caller's
      // array show through here.
      this.name = name;
      this.accessMethod = accessMethod;
      this.physicalLocation = physicalLocation;
      this.properties = properties;
   }

   /** The name of the fileref. */
   public String name;

   /** The access method of the fileref. */
   public String accessMethod;

   /** The full physical path of the file the fileref points to. */
   public String physicalLocation;

   /** Any properties associated with the fileref. */
   public NameValuePair[] properties;
}
