package com.taldetra.sessionadapter;

/**
 * The Fileref interface.
 */
public interface Fileref
{
   /**
    * Gets the filename of the fileref.
    *
    * @return
    *    The fileref's name.
    */
   public String getName();

   /**
    * Gets the full physical path of a fileref.
    *
    * @return
    *    The fileref's full physical path.
    */
   public String getPhysicalLocation();

   /**
    * Gets information about the file.
    *
    * @param info
    *    Information about the file.
    */
   public void getInfo(FilerefInfoHolder info);

   /**
    * Disposes of a fileref. The fileref must not be used after a call to dispose.
    */
   public void dispose();
}
