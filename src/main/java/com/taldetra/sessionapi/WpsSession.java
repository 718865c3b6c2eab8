package com.taldetra.sessionapi;

import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryInfo;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogHandle;
import com.taldetra.sessionapi.catalog.CatalogHandleInvalidException;
import com.taldetra.sessionapi.catalog.CatalogInfo;
import com.taldetra.sessionapi.catalog.CatalogOpenMode;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.DatasetHandleInvalidException;
import com.taldetra.sessionapi.dataset.DatasetInfo;
import com.taldetra.sessionapi.dataset.DatasetOpenMode;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetRecordCounter;
import com.taldetra.sessionapi.dataset.DatasetRecordInfo;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import com.taldetra.sessionapi.dataset.DatasetWriteException;
import com.taldetra.sessionapi.dataset.LibraryAssignException;
import com.taldetra.sessionapi.dataset.LibraryEngineInvalidException;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryInfo;
import com.taldetra.sessionapi.dataset.LibraryIsSystemException;
import com.taldetra.sessionapi.dataset.LibraryLocationInvalidException;
import com.taldetra.sessionapi.dataset.LibraryMemberDeleteException;
import com.taldetra.sessionapi.dataset.LibraryMemberInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryMemberRenameException;
import com.taldetra.sessionapi.dataset.LibraryMemberType;
import com.taldetra.sessionapi.dataset.LibraryNameInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.datasources.DataSourceInfo;
import com.taldetra.sessionapi.event.WpsExecutionListener;
import com.taldetra.sessionapi.event.WpsFilerefListener;
import com.taldetra.sessionapi.event.WpsLibraryListener;
import com.taldetra.sessionapi.event.WpsOdsListener;
import com.taldetra.sessionapi.event.WpsSessionListener;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefInfo;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.info.OperatingSystemInfo;
import com.taldetra.sessionapi.info.ServerInfo;
import com.taldetra.sessionapi.info.WpsVersion;
import com.taldetra.sessionapi.init.NoValidSetinitException;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.init.SessionNotInitialisedException;
import com.taldetra.sessionapi.license.LicenseInfo;
import com.taldetra.sessionapi.listing.ListingFileGeometryInfo;
import com.taldetra.sessionapi.listing.ListingFilePage;
import com.taldetra.sessionapi.log.Log;
import com.taldetra.sessionapi.log.LogMarker;
import com.taldetra.sessionapi.macro.AutomaticMacroVariableException;
import com.taldetra.sessionapi.macro.MacroVar;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.system.UnsupportedWpsOperationException;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.SystemOption;
import com.taldetra.sessionapi.systemoption.SystemOptionInfo;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import java.nio.file.InvalidPathException;
import java.util.List;

/**
 * An interface to a WPS session.
 * <p>
 * It is possible that this interface is backed by an RPC implementation that
 * may throw Runtime exceptions if anything goes wrong on the back end or in
 * the communication layer.
 */
public interface WpsSession {

	/**
	 * Initialise the session.
	 * <p>
	 * A Java exception is thrown if the session cannot be initialised.
	 * 
	 * @throws SessionInitialisationFailedException If an error occurred during
	 *                                              session initialisation.
	 * @throws NoValidSetinitException              If no valid setinit was
	 *                                              available to initialise the
	 *                                              session.
	 */
	public void init() throws SessionInitialisationFailedException, NoValidSetinitException;

	/**
	 * Initialise the session with the given options.
	 * <p>
	 * A Java exception is thrown if the session cannot be initialised.
	 * 
	 * @param options System options to be passed to the session
	 * @throws SessionInitialisationFailedException If an error occurred during
	 *                                              session initialisation.
	 * @throws NoValidSetinitException              If no valid setinit was
	 *                                              available to initialise the
	 *                                              session.
	 */
	public void initWithOptions(List<NameValuePair> options)
			throws SessionInitialisationFailedException, NoValidSetinitException;

	/**
	 * Shutdown the session.
	 * 
	 * @param force If true then any running work will be terminated quickly and
	 *              then exit, otherwise the shutdown will wait for running work to
	 *              complete before exiting.
	 *              <p>
	 *              The session <b>must</b> always be shutdown, otherwise the
	 *              session resources may be leaked and/or the Log may still be
	 *              open.
	 */
	void shutdown(boolean force);

	/**
	 * No checked exceptions are declared. As the interface comment warns, an RPC-backed
	 * implementation can still fail here with runtime exceptions from the back end or the
	 * communication layer.
	 */
	void reattach();

	/**
	 * Returns the license details of the session. No checked exception is declared, so failures
	 * only surface as runtime exceptions.
	 */
	LicenseInfo getLicenseInfo();

	/**
	 * Assigns a library.
	 * 
	 * @param libraryName The new library's name. The library name must be unique.
	 * @param location    The library location
	 * @param engine      The engine name used to access the library, e.g. "V9".
	 * @param description A description for the library.
	 */
	void assignLibrary(String libraryName, String location, String engine, String description)
			throws LibraryNameInvalidException, LibraryLocationInvalidException, LibraryEngineInvalidException,
			LibraryAssignException;

	/**
	 * Unassigns a library.
	 * 
	 * @param libraryName The name of the library to be unassigned
	 */
	void unassignLibrary(String libraryName)
			throws LibraryNotFoundException, LibraryInUseException, LibraryIsSystemException;

	/**
	 * Returns every assigned library. Use the overload below to look up a single library by name.
	 */
	List<LibraryInfo> getLibraryInfo();

	/**
	 * Looks up a single library by name. Unlike the member queries, it declares no
	 * LibraryReadException and no exception for an unknown name.
	 */
	LibraryInfo getLibraryInfo(String libraryName);

	/**
	 * Fetches full member details, such as encryption settings, which
	 * getLibraryMemberNamesAndTypes skips. Prefer that method when only names and types are
	 * needed. Throws LibraryReadException if the library cannot be read.
	 */
	List<LibraryMemberInfo> getLibraryMemberInfo(String libraryName) throws LibraryReadException;

	/**
	 * Returns a list of the members in a given library with their names and
	 * types. Unlike {@link #getLibraryMemberInfo(String)}, this method does not
	 * retrieve further details about members (such as encryption settings). To
	 * obtain such details for members, use methods such as
	 * {@link #isDatasetEncrypted(String, String)}.
	 * 
	 * @param libraryName The name of the library to obtain the member information.
	 * @return List of members.
	 * @throws LibraryReadException If the library is not accessible.
	 */
	List<LibraryMemberInfo> getLibraryMemberNamesAndTypes(String libraryName) throws LibraryReadException;

	/**
	 * Opens a SAS data set or SAS/ACCESS view.
	 * <p>
	 * The returned dataset handle must be closed with a call to
	 * {@link #closeDataset(DatasetHandle)} when no longer needed.
	 * 
	 * @param libraryName The name of the library containing the data set
	 * @param dataSetName The short name of the data set
	 * @param openMode    Whether to open in read-only mode (view) or read-write mode
	 *                    (edit).
	 * @return Handle to the opened data set, for use with subsequent methods
	 */
	DatasetHandle openDataset(String libraryName, String dataSetName, DatasetOpenMode openMode)
			throws UnsupportedWpsOperationException, LibraryNotFoundException, LibraryReadException,
			LibraryMemberOpenException, LibraryMemberNotFoundException;

	/**
	 * Opens an encrypted SAS data set.
	 * <p>
	 * The returned dataset handle must be closed with a call to
	 * {@link #closeDataset(DatasetHandle)} when no longer needed.
	 * 
	 * @param libraryName The name of the library containing the data set
	 * @param dataSetName The short name of the data set
	 * @param openMode    Whether to open in read-only mode (view) or read-write mode
	 *                    (edit).
	 * @param encryptPsw1 Password used to open the encrypted dataset.
	 * @param encryptPsw2 Optional secondary password used to open the encrypted dataset.
	 * @return Handle to the opened data set, for use with subsequent methods
	 */
	DatasetHandle openEncryptedDataset(String libraryName, String dataSetName, DatasetOpenMode openMode, String encryptPsw1, String encryptPsw2)
			throws UnsupportedWpsOperationException, LibraryNotFoundException, LibraryReadException,
			LibraryMemberOpenException, LibraryMemberNotFoundException;

	/**
	 * Close an open data set or SAS/ACCESS view that is associated with the
	 * dataset
	 * handle returned from a previous call to
	 * {@link #openDataset(String, String, DatasetOpenMode)}.
	 * 
	 * @param handle Data set handle for the data set that is being closed
	 */
	void closeDataset(DatasetHandle handle) throws DatasetHandleInvalidException;

	/**
	 * Returns true if the dataset is encrypted, false otherwise.
	 * 
	 * @param libraryName The name of the library containing the data set
	 * @param dataSetName The short name of the data set
	 * @return True if the data set is encrypted, false otherwise.
	 * @throws UnsupportedWpsOperationException Thrown if the operation is not
	 *                                          supported.
	 */
	boolean isDatasetEncrypted(String libraryName, String dataSetName) throws UnsupportedWpsOperationException, LibraryReadException;

	/**
	 * Returns true if a SAS data set with the given name exists on a library,
	 * otherwise returns false.
	 * 
	 * @param libraryName The name of the library containing the data set
	 * @param dataSetName The short name of the data set
	 */
	boolean doesDatasetExist(String libraryName, String dataSetName) throws LibraryReadException;

	/**
	 * Returns true if a SAS/ACCESS view with the given name exists on a library,
	 * otherwise returns false.
	 * 
	 * @param libraryName The name of the library containing the data set
	 * @param dataSetName The short name of the data set
	 */
	boolean doesViewExist(String libraryName, String dataSetName) throws LibraryReadException;

	/**
	 * Returns true if a library member with the given name and type exists on a
	 * library, otherwise returns false.
	 * 
	 * @param libraryName The name of the library containing the library member
	 * @param memberName  The name of the library member
	 * @param memberType The member type
	 */
	boolean doesMemberExist(String libraryName, String memberName, LibraryMemberType memberType) throws LibraryReadException;

	/**
	 * Deletes a library member.
	 * 
	 * @param libraryName The name of the library containing the library member
	 * @param memberName  The name of the library member
	 * @param memberType  The member type
	 */
	void deleteLibraryMember(String libraryName, String memberName, LibraryMemberType memberType) throws LibraryMemberDeleteException;

	/**
	 * Renames a library member.
	 * 
	 * @param libraryName    The name of the library containing the library member
	 * @param oldMemberName  The old member name
	 * @param newMemberName  The new member name
	 * @param memberType     The member type
	 */
	void renameLibraryMember(String libraryName, String oldMemberName, String newMemberName, LibraryMemberType memberType) throws LibraryMemberRenameException;

	/**
	 * Returns true if a catalog with the given name exists on a library,
	 * otherwise returns false.
	 * 
	 * @param libraryName The name of the library to check
	 * @param catalogName The short name of the catalog to check
	 */
	boolean doesCatalogExist(String libraryName, String catalogName) throws LibraryReadException;

	/**
	 * Opens a SAS catalog.
	 * <p>
	 * The returned catalog handle must be closed with a call to
	 * {@link #closeCatalog(CatalogHandle)} when no longer needed.
	 * 
	 * @param libraryName The name of the library containing the catalog
	 * @param catalogName The short name of the catalog
	 * @param openMode    Whether to open in read-only mode (view) or read-write mode
	 *                    (edit).
	 * @return Handle to the opened catalog, for use with subsequent methods
	 */
	CatalogHandle openCatalog(String libraryName, String catalogName, CatalogOpenMode openMode)
			throws LibraryNotFoundException, LibraryReadException, LibraryMemberOpenException, LibraryMemberNotFoundException;

	/**
	 * Close an open catalog that is associated with the
	 * catalog handle returned from a previous call to
	 * {@link #openCatalog(String, String, CatalogOpenMode)}.
	 * 
	 * @param handle Catalog handle for the catalog that is being closed
	 */
	void closeCatalog(CatalogHandle handle) throws CatalogHandleInvalidException;

	/**
	 * Returns the information about a catalog.
	 * 
	 * @param handle The catalog handle
	 */
	CatalogInfo getCatalogInfo(CatalogHandle handle) throws CatalogHandleInvalidException, CatalogReadException;

	/**
	 * Returns the list of entries in a catalog.
	 * 
	 * @param catalogHandle The catalog handle
	 */
	List<CatalogEntryInfo> getCatalogEntries(CatalogHandle catalogHandle) throws CatalogHandleInvalidException, CatalogReadException;

	/**
	 * Deletes a catalog entry.
	 * 
	 * @param handle The catalog handle
	 * @param entryName The catalog entry name
	 * @param entryType The catalog entry type
	 */
	void deleteCatalogEntry(CatalogHandle handle, String entryName, String entryType) throws CatalogHandleInvalidException, CatalogEntryDeleteException;

	/**
	 * Renames a catalog entry.
	 * 
	 * @param handle The catalog handle
	 * @param oldEntryName The old catalog entry name
	 * @param newEntryName The new catalog entry name
	 * @param entryType The catalog entry type
	 */
	void renameCatalogEntry(CatalogHandle handle, String oldEntryName, String newEntryName, String entryType) throws CatalogHandleInvalidException, CatalogEntryRenameException;

	/**
	 * Returns information about the data set accessed by this data set
	 * handle. The data set must be open.
	 * 
	 * @param handle Data set handle for the data set which is being queried
	 */
	DatasetInfo getDatasetInfo(DatasetHandle handle) throws DatasetHandleInvalidException;

	/**
	 * Returns the number of records (not including deleted observations) of the
	 * data set accessed via the data set handle. The data set must be
	 * open.
	 * 
	 * @param handle Data set handle for the data set which is being queried
	 */
	long getDatasetRecordCount(DatasetHandle handle) throws DatasetHandleInvalidException;

	/**
	 * Returns the number of deleted observations of the data set
	 * accessed by the data set handle. The data set must be open.
	 * 
	 * @param handle Data set handle for the data set which is being queried
	 */
	long getDatasetDeletedRecordCount(DatasetHandle handle) throws DatasetHandleInvalidException;

	/**
	 * Returns a DatasetRecordCounter containing information about the
	 * records for the data set accessed by the data set handle.
	 * <p>
	 * The data set must be open.
	 * 
	 * @param handle Data set handle for the data set which is being queried
	 */
	DatasetRecordCounter getDatasetRecordCounter(DatasetHandle handle)
			throws UnsupportedWpsOperationException, DatasetHandleInvalidException;

	/**
	 * Returns the formatted records associated with a data set specified by
	 * the dataset handle, recordCount records starting at firstRecord.
	 * 
	 * @param handle      Data set handle for the data set which is being queried
	 * @param firstRecord The sequential relative record number of the first
	 *                    record to fetch
	 * @param recordCount The number of records to fetch
	 */
	List<String> getDatasetFormattedRecords(DatasetHandle handle, long firstRecord, long recordCount)
			throws DatasetHandleInvalidException, DatasetReadException;

	/**
	 * Returns the unformatted records associated with a data set specified by
	 * the dataset handle, recordCount records starting at firstRecord.
	 *
	 * @param handle      Data set handle for the data set which is being queried
	 * @param firstRecord The sequential relative record number of the first record
	 *        to fetch
	 * @param recordCount The number of records to fetch
	 */
	DatasetRecordInfo getDatasetRawRecords(DatasetHandle handle, long firstRecord, long recordCount)
			throws DatasetHandleInvalidException, DatasetReadException;

	/**
	 * Adds records to the end of a data set opened in read-write mode using the
	 * specified data set handle.
	 * 
	 * @param handle          Data set handle for the data set which is being
	 *                        updated
	 * @param contentNumeric  The numeric data to be written to the data set. This
	 *                        is a concatenated list of the numeric columns in the
	 *                        data set. If the data set contains no numeric columns
	 *                        then a zero length array may be used.
	 * @param contentText     The text/string data to be written to the data set.
	 *                        This is a concatenated list of the String fields in
	 *                        the
	 *                        data set. If the data set contains no text columns
	 *                        then a zero length array may be used.
	 */
	void addDatasetRecords(DatasetHandle handle, double[] contentNumeric, String[] contentText)
			throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException,
			DatasetValuesInvalidException;

	/**
	 * Updates an observation in a data set opened in read-write mode using the
	 * specified data set handle.
	 * 
	 * @param handle            Data set handle for the data set which is being
	 *                          updated
	 * @param absoluteRecordNum The absolute record number of the observation the
	 *                          entered data is to replace
	 * @param contentNumeric    The numeric data to be written to the data set. This
	 *                          is a concatenated list of the numeric columns in the
	 *                          data set. If the data set contains no numeric columns
	 *                          then a zero length array may be used.
	 * @param contentText       The text/string data to be written to the data set.
	 *                          This is a concatenated list of the String fields in
	 *                          the
	 *                          data set. If the data set contains no text columns
	 *                          then a zero length array may be used.
	 * @return Whether the record was updated
	 */
	boolean updateDatasetRecord(DatasetHandle handle, long absoluteRecordNum, double[] contentNumeric,
			String[] contentText)
			throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException,
			DatasetValuesInvalidException;

	/**
	 * Deletes an observation (record) from a data set based on a data
	 * set handle opened in read-write mode.
	 * 
	 * @param handle            The handle for the data set from which the record is
	 *                          being deleted. The data set must be in read-write
	 *                          mode.
	 * @param absoluteRecordNum The absolute record/observation number (not visible
	 *                          number) of the record to delete.
	 * @return Whether the record was deleted
	 */
	boolean deleteDatasetRecord(DatasetHandle handle, long absoluteRecordNum)
			throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException;

	/**
	 * Sets the descriptive label on a data set that is open.
	 * 
	 * @param handle Data set handle for the data set which is being
	 *               updated
	 * @param label  The label value
	 */
	void setDatasetLabel(DatasetHandle handle, String label) throws DatasetHandleInvalidException, DatasetReadOnlyException;

	/**
	 * Associates a WHERE filter (SAS WHERE expression without "WHERE ")
	 * with the specified data set. The WHERE expression is a logical expression
	 * that specifies which rows are to be returned from a read operation
	 * against the data set.
	 * 
	 * @param handle Data set handle for the data set which is being
	 *               queried
	 * @param filter the WHERE clause (SAS expression)
	 */
	void setDatasetFilterCondition(DatasetHandle handle, String filter)
			throws UnsupportedWpsOperationException, DatasetHandleInvalidException, DatasetFilterInvalidException;

	/**
	 * Returns a numeric value formatted using the format of a column in the
	 * data set specified by the data set handle.
	 * 
	 * @param handle        Data set handle for the data set which is being
	 *                      queried
	 * @param valueToFormat The numeric value to format
	 * @param column        The column whose format is used
	 * @return the formatted value
	 */
	String getDatasetFormattedNum(DatasetHandle handle, double valueToFormat, long column)
			throws DatasetHandleInvalidException, DatasetFormatException;

	/**
	 * Returns a character value formatted using the format of a column in the
	 * data set specified by the data set handle.
	 * <p>
	 * See {@link #getDatasetFormattedNum(DatasetHandle, double, long)}
	 * 
	 * @param handle    Data set handle for the data set which is being
	 *                  queried
	 * @param charValue The character value to format
	 * @param column    The column whose format is used
	 * @return the formatted value
	 */
	String getDatasetFormattedChar(DatasetHandle handle, String charValue, long column)
			throws DatasetHandleInvalidException, DatasetFormatException;

	/**
	 * Returns the formatted values of a given sequence of numeric values.
	 * 
	 * @param format The variable format to use when formatting the valuesToFormat
	 *                array.
	 * @param valuesToFormat The values to format
	 * @return the formatted values
	 */
	String[] formatNumbers(String format, double[] valuesToFormat) throws DatasetFormatException;

	/**
	 * Returns the formatted values of a given sequence of character values.
	 * 
	 * @param format The variable format to use when formatting the valuesToFormat
	 *                array.
	 * @param valuesToFormat The values to format
	 * @return the formatted values
	 */
	String[] formatCharacters(String format, String[] valuesToFormat) throws DatasetFormatException;

	/**
	 * Returns every assigned fileref. The overload below fetches one fileref by name.
	 */
	List<FilerefInfo> getFilerefInfo();

	/**
	 * Looks up a single fileref by name. Unlike unassignFileref and submitFile, it declares no
	 * FilerefNotFoundException for an unknown name.
	 */
	FilerefInfo getFilerefInfo(String filerefName);

	/**
	 * A bad name, a bad access method and any other assignment failure each raise a distinct
	 * exception, so callers can catch them separately. The options argument is a single string,
	 * not a list.
	 */
	void assignFileref(String filerefName, String accessMethod, String path, String options) throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException;

	/**
	 * An unknown name raises FilerefNotFoundException, and a fileref that is in use raises
	 * FilerefInUseException.
	 */
	void unassignFileref(String filerefName) throws FilerefNotFoundException, FilerefInUseException;

	/**
	 * Lists data sources as DataSourceInfo entries. No checked exception is declared.
	 */
	List<DataSourceInfo> getDataSourceInfo();

	/**
	 * Reports the result as a boolean rather than throwing for an unusable locale string.
	 */
	boolean isValidLocale(String locale);

	/**
	 * Clears the listing file that the page and geometry methods below read from.
	 */
	void clearListingFile();

	/**
	 * The count is a long, but getListingFileGeometryInfo takes an int start and count, so entries
	 * past Integer.MAX_VALUE cannot be addressed there.
	 */
	long getListingFileGeometryCount();

	/**
	 * Pages are numbered from zero, so valid page numbers run from 0 to count - 1, e.g. 0 to 4 for
	 * a count of 5. getListingFilePage takes a long page number, while getListingFilePages limits
	 * its count to an int.
	 */
	long getListingFilePageCount();

	/**
	 * Returns the geometry of count listing file pages, starting at startIndex.
	 * 
	 * @param startIndex The start index (zero based)
	 * @param count      The number of pages wanted
	 * @return The page geometry
	 */
	List<ListingFileGeometryInfo> getListingFileGeometryInfo(int startIndex, int count);

	/**
	 * Returns the contents of listing page startPage. Page numbers
	 * are based from 0.
	 * 
	 * @param startPage Page number of listing page to return contents
	 * @return Listing file page
	 */
	ListingFilePage getListingFilePage(long startPage);

	/**
	 * Returns the contents of count listing file pages, starting at
	 * startPage. This method is more efficient for sequential access to pages
	 * than repeatedly calling {@link #getListingFilePage(long)}.
	 * 
	 * @param startPage Zero based index of the start page
	 * @param count     The number of pages
	 * @return List of pages
	 */
	List<ListingFilePage> getListingFilePages(long startPage, int count);

	/**
	 * Set the current user interactor. This is used to notify events and
	 * request user input.
	 * 
	 * @param ui The current interactor
	 */
	void setUserInteractor(UserInteractor ui);

	/**
	 * Adds a listener that will be notified of session events.
	 * 
	 * @param listener the WpsSessionListener to add
	 */
	void addListener(WpsSessionListener listener);

	/**
	 * Adds a listener that will be notified of execution events.
	 * 
	 * @param listener the WpsExecutionListener to add
	 */
	void addListener(WpsExecutionListener listener);

	/**
	 * Adds a listener that will be notified of fileref events.
	 * 
	 * @param listener the WpsFilerefListener to add
	 */
	void addListener(WpsFilerefListener listener);

	/**
	 * Adds a listener that will be notified of library events.
	 * 
	 * @param listener the WpsLibraryListener to add
	 */
	void addListener(WpsLibraryListener listener);

	/**
	 * Adds a listener that will be notified of ODS events.
	 * 
	 * @param listener the WpsOdsListener to add
	 */
	void addListener(WpsOdsListener listener);

	/**
	 * Removes a previously added listener.
	 * 
	 * @param listener the WpsSessionListener to remove
	 */
	void removeListener(WpsSessionListener listener);

	/**
	 * Removes a previously added listener.
	 * 
	 * @param listener the WpsExecutionListener to remove
	 */
	void removeListener(WpsExecutionListener listener);

	/**
	 * Removes a previously added listener.
	 * 
	 * @param listener the WpsFilerefListener to remove
	 */
	void removeListener(WpsFilerefListener listener);

	/**
	 * Removes a previously added listener.
	 * 
	 * @param listener the WpsLibraryListener to remove
	 */
	void removeListener(WpsLibraryListener listener);

	/**
	 * Removes a previously added listener.
	 * 
	 * @param listener the WpsOdsListener to remove
	 */
	void removeListener(WpsOdsListener listener);

	/**
	 * Describes the operating system of the session, which can differ from the client's when the
	 * interface is backed by RPC.
	 */
	OperatingSystemInfo getOperatingSystemInfo();

	/**
	 * Returns the WPS version of the session.
	 */
	WpsVersion getWpsVersion();

	/**
	 * Returns server details as a ServerInfo.
	 */
	ServerInfo getServerInfo();

	/**
	 * Returns the session's environment variables as NameValuePair entries, the same type that
	 * initWithOptions and updateMacroVars take.
	 */
	List<NameValuePair> getEnvironmentVariables();

	/**
	 * Returns the session's working directory as a plain string.
	 */
	String getCurrentWorkingDirectory();

	/**
	 * java.nio.file.InvalidPathException is unchecked, so listing it here does not force callers
	 * to catch it. It signals a path string that cannot be used.
	 */
	void setCurrentWorkingDirectory(String directoryPath) throws InvalidPathException;

	/**
	 * Returns the character set name as a string rather than a java.nio.charset.Charset.
	 */
	String getCharset();

	/**
	 * Returns option descriptions for all options. getSystemOptions below returns SystemOption
	 * values instead.
	 */
	List<SystemOptionInfo> getSystemOptionInfos();

	/**
	 * An unknown option name raises UnknownSystemOptionException rather than returning null.
	 */
	SystemOptionInfo getSystemOptionInfo(String optionName) throws UnknownSystemOptionException;

	/**
	 * Returns all options as SystemOption objects, the type updateSystemOptions accepts.
	 */
	List<SystemOption> getSystemOptions();

	/**
	 * Besides an unknown name, this can raise IncorrectOptionTypeException.
	 */
	SystemOption getSystemOption(String optionName) throws UnknownSystemOptionException, IncorrectOptionTypeException;

	/**
	 * Applies several options in one call and declares the same five exceptions as the
	 * single-value setSystemOption overloads.
	 */
	void updateSystemOptions(List<SystemOption> options)
			throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException;

	/**
	 * This is the String overload. The int, long and boolean overloads below declare the same
	 * exceptions, including IncorrectOptionTypeException for a value of the wrong type.
	 */
	void setSystemOption(String optionName, String value)
			throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException;

	/**
	 * The int and long overloads are separate. A literal 5 binds to this one, while 5L binds to
	 * the long overload.
	 */
	void setSystemOption(String optionName, int value)
			throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException;

	/**
	 * Takes long values such as 5L. An int argument goes to the int overload instead.
	 */
	void setSystemOption(String optionName, long value)
			throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException;

	/**
	 * Takes a boolean value. The string "true" goes to the String overload, not this one.
	 */
	void setSystemOption(String optionName, boolean value)
			throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException;

	/**
	 * Returns all macro variables as MacroVar objects, while updateMacroVars takes plain
	 * NameValuePair entries.
	 */
	List<MacroVar> getMacroVars();

	/**
	 * Bulk update. Automatic and read-only variables are rejected with their own exceptions, as in
	 * setMacroVar and deleteMacroVar.
	 */
	void updateMacroVars(List<NameValuePair> macroVars) throws AutomaticMacroVariableException, ReadOnlyMacroVariableException;

	/**
	 * Returns the value of one macro variable. No exception is declared for an unknown name.
	 */
	String getMacroVar(String macroVarName);

	/**
	 * Setting an automatic or read-only variable raises the matching exception.
	 */
	void setMacroVar(String macroVarName, String value) throws AutomaticMacroVariableException, ReadOnlyMacroVariableException;

	/**
	 * Deleting an automatic or read-only variable raises the matching exception.
	 */
	void deleteMacroVar(String macroVarName) throws AutomaticMacroVariableException, ReadOnlyMacroVariableException;

	/**
	 * Submit code to be executed in the WPS Session.
	 * 
	 * @param code The code to execute
	 */
	void submit(String code) throws SessionNotInitialisedException;

	/**
	 * Execute the contents of a fileref.
	 * 
	 * @param filerefName The fileref containing the code to execute
	 */
	void submitFile(String filerefName) throws SessionNotInitialisedException, FilerefNotFoundException;

	/**
	 * Returns one of UNINITIALISED, IDLE or BUSY.
	 */
	SessionState getState();

	/**
	 * Returns void and declares no exception, so the caller cannot tell from this call whether
	 * anything was running.
	 */
	void cancelExecution();

	/**
	 * Returns the whole log. The overloads below take int arguments, so a single call can ask for
	 * at most Integer.MAX_VALUE lines.
	 */
	Log getLog();

	/**
	 * Returns the log from line number fromLineNumber on.
	 */
	Log getLog(int fromLineNumber);

	/**
	 * For example, arguments (100, 50) ask for 50 lines starting at line number 100.
	 */
	Log getLog(int fromLineNumber, int lineCount);

	/**
	 * Clears the session log that getLog and getLogMarkers read.
	 */
	void clearLog();

	/**
	 * Returns every log marker. The overloads below bound the result with int arguments.
	 */
	List<LogMarker> getLogMarkers();

	/**
	 * Returns the markers from marker index fromIndex on.
	 */
	List<LogMarker> getLogMarkers(int fromIndex);

	/**
	 * Returns at most maxItems markers, beginning at marker index fromIndex.
	 */
	List<LogMarker> getLogMarkers(int fromIndex, int maxItems);

	void resetLineNumbers();

	void resetInput();
}
