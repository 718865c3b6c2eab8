package com.taldetra.sessionadapter;

import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.system.UnmappableStringException;

/**
 * The Catalog interface.
 */
public interface Catalog
{
   /**
    * Closes the catalog.
    */
   public void close();

   /**
    * Gets information about the entries in a catalog.
    *
    * @return
    *    Information about the catalog's entries.
    *
    * @throws CatalogReadException
    *    The catalog info could not be read.
    */
   public CatalogEntryInfo[] getEntryInfos() throws CatalogReadException;

   /**
    * Deletes a catalog entry.
    *
    * @param name
    *    The name of the catalog entry.
    * @param type
    *    The type of the catalog entry.
    *
    * @throws CatalogEntryDeleteException
    *    The entry could not be deleted.
    * @throws UnmappableStringException
    *    The parameters could not be converted to the session encoding.
    */
   public void deleteEntry(String name, String type) throws CatalogEntryDeleteException, UnmappableStringException;

   /**
    * Renames a catalog entry.
    *
    * @param name
    *    The name of the catalog entry.
    * @param type
    *    The type of the catalog entry.
    * @param newName
    *    The new name for the entry.
    *
    * @throws CatalogEntryRenameException
    *    The entry could not be renamed.
    * @throws UnmappableStringException
    *    The parameters could not be converted to the session encoding.
    *
    */
   public void renameEntry(String name, String type, String newName)
      throws CatalogEntryRenameException, UnmappableStringException;

}
