package com.taldetra.sessionadapter;

import com.taldetra.sessionapi.dataset.LibraryMemberDeleteException;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryMemberRenameException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.system.UnmappableStringException;

/**
 * The Libref interface.
 */
public interface Libref
{
   /**
    * Pass this as maxLevels to getLevels to request every library level. Its value -1 is the
    * "unlimited" value documented there, so other negative numbers should not be assumed to mean
    * the same thing. A libref must not be used after dispose. Several methods throw
    * UnmappableStringException when a name or parameter cannot be converted to the session
    * encoding. Members are addressed by name plus type for delete and rename, but by name alone
    * when opening a dataset or catalog. openDataset, openDataset2 and openDataset3 share the same
    * exception set.
    */
   public static final int INCLUDE_ALL = -1;

   /**
    * Gets the name of a library.
    *
    * @return
    *    The library name.
    */
   public String getName();

   /**
    * Gets whether a library was opened read only.
    *
    * @return
    *    true if opened read only, false otherwise.
    */
   public boolean isReadOnly();

   /**
    * Gets whether a library is a system library.
    *
    * @return
    *    true if a system library, false otherwise.
    */
   public boolean isSystemLibrary();

   /**
    * Gets whether a library is temporary (will be deleted at the end of the session).
    *
    * @return
    *    true if a temporary library, false otherwise.
    */
   public boolean isTemporary();

   /**
    * Gets whether a library is defined by a SAS Hub.
    *
    * @return
    *    true if the library is defined by a SAS Hub.
    *
    */
   public boolean isHubDefined();

   /**
    * Gets the name of a SAS Hub library definition that defines a library.
    *
    * @return
    *    The library name, if the library is defined by a SAS Hub. Otherwise, this is null.
    *
    */
   public String getHubDefinitionName();

   /**
    * Gets the libname engine information for a library.
    *
    * @param maxLevels
    *    The maximum number of levels to return (-1 = unlimited).
    * @param levelInfos
    *    Information about the library level(s).
    */
   public void getLevels(int maxLevels, LibraryLevelInfosHolder levelInfos);

   /**
    * Gets the list of members in a library.
    *
    * @return
    *    Information about the library's members.
    *
    * @throws LibraryReadException
    *    The library members could not be read.
    */
   public LibraryMemberInfo[] getMemberInfos() throws LibraryReadException;

   /**
    * Checks whether a dataset exists within a library and is encrypted.
    *
    * @param datasetName
    *    The name of the dataset.
    *
    * @return
    *    true if the dataset exists and is encrypted, false otherwise
    *
    * @throws LibraryReadException
    *    The library's members could not be read.
    * @throws UnmappableStringException
    *    The parameter could not be converted to the session encoding.
    */
   public boolean datasetExistsAndIsEncrypted(String datasetName) throws LibraryReadException, UnmappableStringException;

   /**
    * Opens a dataset for reading.
    *
    * @param datasetName
    *    The name of the dataset.
    *
    * @return
    *    The dataset.
    *
    * @throws LibraryReadException
    *    The library's members could not be read.
    * @throws LibraryNotFoundException
    *    The library was not defined.
    * @throws LibraryMemberNotFoundException
    *    The member was not found.
    * @throws LibraryMemberOpenException
    *    The member could not be opened (e.g. it is open for exclusive access in another session).
    * @throws UnmappableStringException
    *    The parameter could not be converted to the session encoding.
    */
   public Dataset openDataset(String datasetName)
      throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException;

   /**
    * Opens a dataset in the specified mode (read or read/write).
    *
    * @param datasetName
    *    The name of the dataset.
    * @param mode
    *    The mode for the dataset.
    *
    * @return
    *    The dataset.
    *
    * @throws LibraryReadException
    *    The library's members could not be read.
    * @throws LibraryNotFoundException
    *    The library was not defined.
    * @throws LibraryMemberNotFoundException
    *    The member was not found.
    * @throws LibraryMemberOpenException
    *    The member could not be opened (e.g. it is open for exclusive access in another session).
    * @throws UnmappableStringException
    *    The parameter could not be converted to the session encoding.
    */
   public Dataset openDataset2(String datasetName, DatasetOpenMode mode)
      throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException;

   /**
    * Opens a dataset in the specified mode (read or read/write) using a specified set of credentials.
    *
    * @param datasetName
    *    The name of the dataset.
    * @param mode
    *    The mode for the dataset.
    * @param username
    *    The username to use to open the dataset.
    * @param password
    *    The password to use to open the dataset.
    *
    * @return
    *    The dataset.
    *
    * @throws LibraryReadException
    *    The library's members could not be read.
    * @throws LibraryNotFoundException
    *    The library was not defined.
    * @throws LibraryMemberNotFoundException
    *    The member was not found.
    * @throws LibraryMemberOpenException
    *    The member could not be opened (e.g. it is open for exclusive access in another session).
    * @throws UnmappableStringException
    *    The parameter could not be converted to the session encoding.
    */
   public Dataset openDataset3(String datasetName, DatasetOpenMode mode, String username, String password)
               throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException;

   /**
    * Opens a catalog for reading.
    *
    * @param catalogName
    *    The name of the catalog.
    *
    * @return
    *    The catalog.
    *
    * @throws LibraryReadException
    *    The library's members could not be read.
    * @throws LibraryNotFoundException
    *    The library was not defined.
    * @throws LibraryMemberNotFoundException
    *    The member was not found.
    * @throws LibraryMemberOpenException
    *    The member could not be opened (e.g. it is open for exclusive access in another session).
    * @throws UnmappableStringException
    *    The parameter could not be converted to the session encoding.
    */
   public Catalog openCatalog(String catalogName)
      throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException;

   /**
    * Deletes a library member.
    *
    * @param name
    *    The name of the member.
    * @param type
    *    The type of the member.
    *
    * @throws LibraryMemberDeleteException
    *    The member could not be deleted.
    * @throws UnmappableStringException
    *    The parameters could not be converted to the session encoding.
    */
   public void deleteMember(String name, String type) throws LibraryMemberDeleteException, UnmappableStringException;

   /**
    * Renames a library member.
    *
    * @param name
    *    The name of the member.
    * @param type
    *    The type of the member.
    * @param newName
    *    The new name for the member.
    *
    * @throws LibraryMemberRenameException
    *    The member could not be renamed.
    * @throws UnmappableStringException
    *    The parameters could not be converted to the session encoding.
    *
    */
   public void renameMember(String name, String type, String newName)
      throws LibraryMemberRenameException, UnmappableStringException;

   /**
    * Disposes of a library reference. The libref must not be used after a call to dispose.
    */
   public void dispose();
}
