/*
 * Wraps one server-side WPS session reached over an ORB behind the WpsSession interface. The
 * static factory looks up the server by name, retrying while the object does not yet exist, then
 * asks that server for a session and builds one translator per feature area, each handed this
 * object. Nearly every interface method forwards its arguments unchanged to one translator, so
 * this class mainly owns the server and session references and their lifetime. shutdown, also
 * reached through close, stops the user interactor and event translators, then terminates the
 * session, shuts the server down and leaves both references null.
 */
package com.taldetra.sessionapi.provider.orb;

import com.taldetra.connectapi.provider.orb.OrbConnector;
import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.UserInteractor;
import com.taldetra.sessionapi.WpsSession;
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
import com.taldetra.sessionapi.provider.orb.translators.CatalogTranslator;
import com.taldetra.sessionapi.provider.orb.translators.DataSourceTranslator;
import com.taldetra.sessionapi.provider.orb.translators.DatasetTranslator;
import com.taldetra.sessionapi.provider.orb.translators.EnvironmentTranslator;
import com.taldetra.sessionapi.provider.orb.translators.EventTranslator;
import com.taldetra.sessionapi.provider.orb.translators.ExecutionTranslator;
import com.taldetra.sessionapi.provider.orb.translators.FilerefTranslator;
import com.taldetra.sessionapi.provider.orb.translators.FormatTranslator;
import com.taldetra.sessionapi.provider.orb.translators.InfoTranslator;
import com.taldetra.sessionapi.provider.orb.translators.InitTranslator;
import com.taldetra.sessionapi.provider.orb.translators.LibraryTranslator;
import com.taldetra.sessionapi.provider.orb.translators.LicenseTranslator;
import com.taldetra.sessionapi.provider.orb.translators.ListingTranslator;
import com.taldetra.sessionapi.provider.orb.translators.LogTranslator;
import com.taldetra.sessionapi.provider.orb.translators.MacroTranslator;
import com.taldetra.sessionapi.provider.orb.translators.SystemOptionTranslator;
import com.taldetra.sessionapi.provider.orb.translators.UserInteractorTranslator;
import com.taldetra.sessionapi.system.UnknownException;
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

import wpc.orb.ObjectNotExistException;
import wpc.orb.Orb;

import wps.server.Server;
import wps.server.ServerHelper;
import wps.server.Session;

/**
 * An ORB implementation of a WPS session.
 */
public class OrbWpsSession implements WpsSession, AutoCloseable {

    /**
     * Not final because shutdown sets it to null; shutdown checks for null before calling server
     * shutdown, so a repeated shutdown does not shut the server down twice.
     */
    private Server server;
    /**
     * Created from server in the constructor and cleared by shutdown once terminate has been
     * attempted, whether or not terminate succeeded.
     */
    private Session session;

    /**
     * The translators are final and built once per session object, and shutdown never replaces or
     * clears them. Each receives this object, whose getServer and getSession expose the ORB
     * references.
     */
    private final InitTranslator initTranslator;
    private final CatalogTranslator catalogTranslator;
    private final DatasetTranslator datasetTranslator;
    private final DataSourceTranslator dataSourceTranslator;
    private final EnvironmentTranslator environmentTranslator;
    /**
     * One shared instance: executionTranslator is given this same object, and every addListener
     * and removeListener overload routes to it.
     */
    private final EventTranslator eventTranslator;
    private final ExecutionTranslator executionTranslator;
    private final FormatTranslator formatTranslator;
    private final FilerefTranslator filerefTranslator;
    private final InfoTranslator infoTranslator;
    private final LibraryTranslator libraryTranslator;
    private final LicenseTranslator licenseTranslator;
    private final ListingTranslator listingTranslator;
    private final LogTranslator logTranslator;
    private final MacroTranslator macroTranslator;
    private final SystemOptionTranslator systemOptionTranslator;
    /**
     * Also serves the postNotify, postRequest and postOauth2Request test helpers, and is the first
     * translator that shutdown stops.
     */
    private final UserInteractorTranslator userInteractorTranslator;

    /**
     * Create a WPS Session to a running server using a connecter.
     *
     * @param connector The connector to use to connect to the server.
     * @return The session, or null if it could not be created.
     */
    public static OrbWpsSession createOrbWpsSession(OrbConnector connector, int numberOfServerConnectRetries, int timeBetweenRetriesMillis) {
        // Only InterruptedException and UnknownException from the constructor become a null
        // return. Any unchecked exception thrown by the ORB lookup or by createSession still
        // reaches the caller, so callers must both check for null and be ready for unchecked
        // failures.
        try {
            return new OrbWpsSession(connector, numberOfServerConnectRetries, timeBetweenRetriesMillis);
        } catch (InterruptedException | UnknownException e) {
            // Null covers two cases: every lookup attempt found no server object, or the thread
            // was interrupted while sleeping between attempts.
            return null;
        }
    }

    private OrbWpsSession(OrbConnector connector, int numberOfServerConnectRetries, int timeBetweenRetriesMillis) throws InterruptedException, UnknownException {
        // The server must come first because the session is created on it. If either step throws,
        // no translators are built and the half-built object never reaches the factory's caller.
        this.server = createServer(connector.getOrb(), numberOfServerConnectRetries, timeBetweenRetriesMillis);
        this.session = this.server.createSession();

        // Translators are created only after server and session are assigned, so the object passed
        // to them already returns live references from getServer and getSession.
        this.initTranslator = new InitTranslator(this);
        // The event translator is constructed before the execution translator because the latter
        // takes it as an argument; moving this line below that one would hand it null.
        this.eventTranslator = new EventTranslator(this);
        this.catalogTranslator = new CatalogTranslator(this);
        this.datasetTranslator = new DatasetTranslator(this);
        this.dataSourceTranslator = new DataSourceTranslator(this);
        this.environmentTranslator = new EnvironmentTranslator(this);
        this.executionTranslator = new ExecutionTranslator(this, this.eventTranslator);
        this.formatTranslator = new FormatTranslator(this);
        this.filerefTranslator = new FilerefTranslator(this);
        this.infoTranslator = new InfoTranslator(this);
        this.libraryTranslator = new LibraryTranslator(this);
        this.licenseTranslator = new LicenseTranslator(this);
        this.listingTranslator = new ListingTranslator(this);
        this.logTranslator = new LogTranslator(this);
        this.macroTranslator = new MacroTranslator(this);
        this.systemOptionTranslator = new SystemOptionTranslator(this);
        this.userInteractorTranslator = new UserInteractorTranslator(this);
    }

    /**
     * Looks up the object registered under the name wpsserver through the ORB and narrows it to
     * Server, making at most numberOfServerConnectRetries attempts. For example, with 3 retries
     * and 500 ms, a server that appears on the second attempt is returned after one 500 ms sleep.
     * One that never appears costs three attempts and 1500 ms of sleeping before the exception. A
     * count of zero or less skips the loop and fails at once.
     */
    private static Server createServer(Orb orb, int numberOfServerConnectRetries, int timeBetweenRetriesMillis) throws InterruptedException, UnknownException {
        Server server = null;
        int retries = 0;
        while (retries < numberOfServerConnectRetries) {
            try {
                // Only ObjectNotExistException is treated as a reason to retry. Any other
                // exception from stringToObject or checked_narrow leaves both the loop and the
                // method immediately.
                server = ServerHelper.checked_narrow(orb.stringToObject("wpsserver"));
                break;
            } catch (ObjectNotExistException e) {
                // This sleep also runs after the final failed attempt, before the loop condition
                // ends the loop. Thread.sleep rejects a negative interval with
                // IllegalArgumentException, and an interrupt here surfaces as
                // InterruptedException.
                Thread.sleep(timeBetweenRetriesMillis);
                retries++;
            }
        }
        // Server is null here only when every attempt reported a missing object or no attempt ran
        // at all.
        if (server == null) {
            throw new UnknownException("Failed to create server", null);
        }
        return server;
    }

    /**
     * A method of accessing the server to which this session is connected
     *
     * @return The ORB Server object
     */
    public Server getServer() {
        // Returns null once shutdown has run.
        return this.server;
    }

    /**
     * A method of accessing the WPS session that this class is wrapping.
     *
     * @return The ORB Session object
     */
    public Session getSession() {
        // Returns null once shutdown has run, because shutdown clears this reference.
        return this.session;
    }

    @Override
    public void close() {
        // Uses forced termination, so try-with-resources ends the session even if work is still
        // running. Callers who want the non-forced path call shutdown(false) directly.
        this.shutdown(true);
    }

    @Override
    public void init() throws SessionInitialisationFailedException, NoValidSetinitException {
        // Initialisation is delegated entirely. submit and submitFile declare
        // SessionNotInitialisedException, which ties them to init or initWithOptions being called
        // first.
        this.initTranslator.init();
    }

    @Override
    public void initWithOptions(List<NameValuePair> options) throws SessionInitialisationFailedException, NoValidSetinitException {
        this.initTranslator.initWithOptions(options);
    }

    @Override
    public void shutdown(boolean force) {
        // Each of the first three teardown steps is wrapped on its own, so a failure is printed
        // and the next step still runs. The user interactor and event translators are stopped
        // before the session is terminated.
        try {
            this.userInteractorTranslator.shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.eventTranslator.shutdown();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Because of this null check, a second shutdown, or close after shutdown, skips
            // terminate. The two translator shutdowns above still run again on every call.
            if(this.session!=null){
                this.session.terminate(force);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cleared even when terminate threw, so a later shutdown does not retry a failed
        // terminate.
        this.session = null;
        
        // Unlike the steps above, this call is not wrapped. An exception from it reaches the
        // caller and leaves server set.
        if(this.server != null){
            this.server.shutdown();
        }
        this.server = null;
    }

    @Override
    public void reattach() {
        // This provider always rejects reattach, whatever the session state. Because the method
        // declares no throws clause, UnsupportedWpsOperationException must be unchecked.
        throw new UnsupportedWpsOperationException("Reattach not supported for this connection type", null);
    }

    @Override
    public LicenseInfo getLicenseInfo() {
        return licenseTranslator.getLicenseInfo();
    }

    @Override
    public void assignLibrary(String name, String location, String engine, String description)
            throws LibraryNameInvalidException, LibraryLocationInvalidException, LibraryEngineInvalidException, LibraryAssignException {
        // Every library operation goes through libraryTranslator. This class does no checking of
        // name, location, engine or description before forwarding them.
        this.libraryTranslator.assignLibrary(name, location, engine, description);
    }

    @Override
    public void unassignLibrary(String name) throws LibraryNotFoundException, LibraryInUseException, LibraryIsSystemException {
        this.libraryTranslator.unassignLibrary(name);
    }

    @Override
    public List<LibraryInfo> getLibraryInfo() {
        // The no-argument form returns a list covering all libraries, while the overload below
        // looks up a single library by name.
        return this.libraryTranslator.getLibraryInfo();
    }

    @Override
    public LibraryInfo getLibraryInfo(String name) {
        return this.libraryTranslator.getLibraryInfo(name);
    }

    @Override
    public List<LibraryMemberInfo> getLibraryMemberInfo(String libraryName) throws LibraryReadException {
        return libraryTranslator.getLibraryMemberInfo(libraryName);
    }

    @Override
    public List<LibraryMemberInfo> getLibraryMemberNamesAndTypes(String libraryName) throws LibraryReadException {
        // A separate call from getLibraryMemberInfo above; both take only the library name and can
        // fail with LibraryReadException.
        return libraryTranslator.getLibraryMemberNamesAndTypes(libraryName);
    }

    @Override
    public DatasetHandle openDataset(String libraryName, String datasetName, DatasetOpenMode openMode)
            throws UnsupportedWpsOperationException, LibraryNotFoundException, LibraryReadException, LibraryMemberOpenException, LibraryMemberNotFoundException {
        // The returned handle is the key for every getDataset, record, label, filter and
        // closeDataset call below, all of which can reject it with DatasetHandleInvalidException.
        return datasetTranslator.openDataset(libraryName, datasetName, openMode);
    }

    @Override
    public DatasetHandle openEncryptedDataset(String libraryName, String datasetName, DatasetOpenMode openMode, String privateKey, String key)
            throws UnsupportedWpsOperationException, LibraryNotFoundException, LibraryReadException, LibraryMemberOpenException, LibraryMemberNotFoundException {
        // The key strings are passed straight through to datasetTranslator; this class keeps no
        // copy of them in its fields.
        return datasetTranslator.openEncryptedDataset(libraryName, datasetName, openMode, privateKey, key);
    }

    @Override
    public void closeDataset(DatasetHandle datasetHandle) throws DatasetHandleInvalidException {
        datasetTranslator.closeDataset(datasetHandle);
    }

    @Override
    public boolean isDatasetEncrypted(String libraryName, String datasetName) throws UnsupportedWpsOperationException, LibraryReadException {
        return datasetTranslator.isDatasetEncrypted(libraryName, datasetName);
    }

    @Override
    public boolean doesDatasetExist(String libraryName, String datasetName) throws LibraryReadException {
        // The dataset, view and catalog existence checks all funnel through doesMemberExist with a
        // fixed member type, so a change to that method affects all three.
        return doesMemberExist(libraryName, datasetName, LibraryMemberType.DATA);
    }

    @Override
    public boolean doesViewExist(String libraryName, String viewName) throws LibraryReadException {
        return doesMemberExist(libraryName, viewName, LibraryMemberType.VIEW);
    }

    @Override
    public boolean doesMemberExist(String libraryName, String memberName, LibraryMemberType memberType) throws LibraryReadException {
        // Takes the member type explicitly. The three wrappers above and below pass DATA, VIEW or
        // CATALOG.
        return libraryTranslator.doesMemberExist(libraryName, memberName, memberType);
    }

    @Override
    public void deleteLibraryMember(String libraryName, String memberName, LibraryMemberType memberType) throws LibraryMemberDeleteException {
        libraryTranslator.deleteLibraryMember(libraryName, memberName, memberType);
    }

    @Override
    public void renameLibraryMember(String libraryName, String oldName, String newName, LibraryMemberType memberType) throws LibraryMemberRenameException {
        libraryTranslator.renameLibraryMember(libraryName, oldName, newName, memberType);
    }

    @Override
    public boolean doesCatalogExist(String libraryName, String memberName) throws LibraryReadException {
        return doesMemberExist(libraryName, memberName, LibraryMemberType.CATALOG);
    }

    @Override
    public CatalogHandle openCatalog(String libraryName, String catalogName, CatalogOpenMode openMode) throws LibraryNotFoundException, LibraryReadException, LibraryMemberOpenException, LibraryMemberNotFoundException {
        // Catalogs follow the same open, use and close pattern as datasets. The handle returned
        // here is what the catalog methods below take.
        return catalogTranslator.openCatalog(libraryName, catalogName, openMode);
    }
    
    @Override
    public void closeCatalog(CatalogHandle catalog) throws CatalogHandleInvalidException {
        catalogTranslator.closeCatalog(catalog);
    }

    @Override
    public CatalogInfo getCatalogInfo(CatalogHandle catalog) throws CatalogHandleInvalidException, CatalogReadException {
        return catalogTranslator.getCatalogInfo(catalog);
    }

    @Override
    public List<CatalogEntryInfo> getCatalogEntries(CatalogHandle catalog) throws CatalogHandleInvalidException, CatalogReadException {
        return catalogTranslator.getCatalogEntries(catalog);
    }

    @Override
    public void deleteCatalogEntry(CatalogHandle catalog, String name, String type) throws CatalogHandleInvalidException, CatalogEntryDeleteException {
        // The entry type is a plain string here, not an enum like the LibraryMemberType used for
        // library members.
        catalogTranslator.deleteCatalogEntry(catalog, name, type);
    }

    @Override
    public void renameCatalogEntry(CatalogHandle catalog, String oldName, String newName, String type) throws CatalogHandleInvalidException, CatalogEntryRenameException {
        catalogTranslator.renameCatalogEntry(catalog, oldName, newName, type);
    }

    @Override
    public DatasetInfo getDatasetInfo(DatasetHandle datasetHandle) throws DatasetHandleInvalidException {
        return datasetTranslator.getDatasetInfo(datasetHandle);
    }

    @Override
    public long getDatasetRecordCount(DatasetHandle datasetHandle) throws DatasetHandleInvalidException {
        // Total and deleted record counts are fetched by two separate calls, so they are not read
        // together as one snapshot by this class.
        return datasetTranslator.getDatasetRecordCount(datasetHandle);
    }

    @Override
    public long getDatasetDeletedRecordCount(DatasetHandle datasetHandle) throws DatasetHandleInvalidException {
        return datasetTranslator.getDatasetDeletedRecordCount(datasetHandle);
    }

    @Override
    public DatasetRecordCounter getDatasetRecordCounter(DatasetHandle datasetHandle) throws UnsupportedWpsOperationException, DatasetHandleInvalidException {
        // Unlike the two count methods above, this one also declares
        // UnsupportedWpsOperationException.
        return datasetTranslator.getDatasetRecordCounter(datasetHandle);
    }

    @Override
    public List<String> getDatasetFormattedRecords(DatasetHandle datasetHandle, long startIndex, long count) throws DatasetHandleInvalidException, DatasetReadException {
        // startIndex and count select a window of records. This variant returns formatted strings,
        // while getDatasetRawRecords below returns a DatasetRecordInfo for the same kind of
        // window.
        return datasetTranslator.getDatasetFormattedRecords(datasetHandle, startIndex, count);
    }

    @Override
    public DatasetRecordInfo getDatasetRawRecords(DatasetHandle datasetHandle, long startIndex, long count) throws DatasetHandleInvalidException, DatasetReadException {
        return datasetTranslator.getDatasetRawRecords(datasetHandle, startIndex, count);
    }

    @Override
    public void addDatasetRecords(DatasetHandle datasetHandle, double[] numericValues, String[] characterValues)
            throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException, DatasetValuesInvalidException {
        // Numeric and character values travel as two parallel arrays rather than as one record
        // object. Checking their shape is left to datasetTranslator, which can throw
        // DatasetValuesInvalidException.
        datasetTranslator.addDatasetRecords(datasetHandle, numericValues, characterValues);
    }
    
    @Override
    public boolean updateDatasetRecord(DatasetHandle datasetHandle, long recordNumber, double[] numericValues, String[] characterValues)
            throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException, DatasetValuesInvalidException {
        // The boolean result comes unchanged from datasetTranslator, as does the one from
        // deleteDatasetRecord below.
        return datasetTranslator.updateDatasetRecord(datasetHandle, recordNumber, numericValues, characterValues);
    }

    @Override
    public boolean deleteDatasetRecord(DatasetHandle datasetHandle, long recordNumber) throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException {
        return datasetTranslator.deleteDatasetRecord(datasetHandle, recordNumber);
    }
    
    @Override
    public void setDatasetLabel(DatasetHandle datasetHandle, String label) throws DatasetHandleInvalidException, DatasetReadOnlyException {
        datasetTranslator.setDatasetLabel(datasetHandle, label);
    }

    @Override
    public void setDatasetFilterCondition(DatasetHandle datasetHandle, String condition) throws UnsupportedWpsOperationException, DatasetHandleInvalidException, DatasetFilterInvalidException {
        // The condition is a string handed to datasetTranslator. A condition it cannot accept is
        // reported as DatasetFilterInvalidException.
        datasetTranslator.setDatasetFilterCondition(datasetHandle, condition);
    }
    
    @Override
    public String getDatasetFormattedNum(DatasetHandle datasetHandle, double value, long columnNumber) throws DatasetHandleInvalidException, DatasetFormatException {
        // Formats one value using the format of the given column of an open dataset. formatNumbers
        // and formatCharacters below instead take the format explicitly and need no handle.
        return datasetTranslator.getDatasetFormattedNum(datasetHandle, value, columnNumber);
    }

    @Override
    public String getDatasetFormattedChar(DatasetHandle datasetHandle, String value, long columnNumber) throws DatasetHandleInvalidException, DatasetFormatException {
        return datasetTranslator.getDatasetFormattedChar(datasetHandle, value, columnNumber);
    }

    @Override
    public String[] formatNumbers(String format, double[] values) throws DatasetFormatException {
        // These work on whole arrays and return one String array per call.
        return this.formatTranslator.formatNumbers(format, values);
    }

    @Override
    public String[] formatCharacters(String format, String[] values) throws DatasetFormatException {
        return this.formatTranslator.formatCharacters(format, values);
    }

    @Override
    public List<FilerefInfo> getFilerefInfo() {
        // The no-argument form lists every fileref, and the overload below looks one up by name.
        return this.filerefTranslator.getFilerefInfo();
    }

    @Override
    public FilerefInfo getFilerefInfo(String filerefName) {
        return this.filerefTranslator.getFilerefInfo(filerefName);
    }

    @Override
    public void assignFileref(String name, String accessMethod, String filePath, String description)
            throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException {
        // Argument checking is left to filerefTranslator, which reports problems through the three
        // declared exceptions.
        this.filerefTranslator.assignFileref(name, accessMethod, filePath, description);
    }

    @Override
    public void unassignFileref(String name) throws FilerefNotFoundException, FilerefInUseException {
        this.filerefTranslator.unassignFileref(name);
    }

    @Override
    public List<DataSourceInfo> getDataSourceInfo() {
        return this.dataSourceTranslator.getDataSourceInfo();
    }

    @Override
    public boolean isValidLocale(String locale) {
        // The check is delegated to environmentTranslator; nothing here parses the locale string.
        return this.environmentTranslator.isValidLocale(locale);
    }

    @Override
    public void clearListingFile() {
        this.listingTranslator.clearListingFile();
    }

    @Override
    public long getListingFileGeometryCount() {
        // The geometry and page counts are longs. getListingFileGeometryInfo takes an int start
        // and count, while getListingFilePages takes a long start page with an int page count.
        return this.listingTranslator.getListingFileGeometryCount();
    }

    @Override
    public long getListingFilePageCount() {
        return this.listingTranslator.getListingFilePageCount();
    }

    @Override
    public List<ListingFileGeometryInfo> getListingFileGeometryInfo(int start, int count) {
        return this.listingTranslator.getListingFileGeometryInfo(start, count);
    }

    @Override
    public ListingFilePage getListingFilePage(long pageNumber) {
        // Fetches one page by number; getListingFilePages below fetches a run of pages in a single
        // call.
        return this.listingTranslator.getListingFilePage(pageNumber);
    }

    @Override
    public List<ListingFilePage> getListingFilePages(long startPageNumber, int pageCount) {
        return this.listingTranslator.getListingFilePages(startPageNumber, pageCount);
    }

    @Override
    public void setUserInteractor(UserInteractor userInteractor) {
        // Registers the interactor through userInteractorTranslator, the same translator that
        // shutdown stops first.
        this.userInteractorTranslator.setUserInteractor(userInteractor);
    }

    @Override
    public void addListener(WpsSessionListener listener) {
        // The five addListener overloads, and the five removeListener overloads below, all forward
        // to the one eventTranslator. Java picks the overload at compile time from the listener's
        // static type.
        this.eventTranslator.addListener(listener);
    }

    @Override
    public void addListener(WpsExecutionListener listener) {
        this.eventTranslator.addListener(listener);
    }

    @Override
    public void addListener(WpsFilerefListener listener) {
        this.eventTranslator.addListener(listener);
    }

    @Override
    public void addListener(WpsLibraryListener listener) {
        this.eventTranslator.addListener(listener);
    }

    @Override
    public void addListener(WpsOdsListener listener) {
        this.eventTranslator.addListener(listener);
    }

    @Override
    public void removeListener(WpsSessionListener listener) {
        // Removal goes through the same eventTranslator that addListener used.
        this.eventTranslator.removeListener(listener);
    }

    @Override
    public void removeListener(WpsExecutionListener listener) {
        this.eventTranslator.removeListener(listener);
    }

    @Override
    public void removeListener(WpsFilerefListener listener) {
        this.eventTranslator.removeListener(listener);
    }

    @Override
    public void removeListener(WpsLibraryListener listener) {
        this.eventTranslator.removeListener(listener);
    }

    @Override
    public void removeListener(WpsOdsListener listener) {
        this.eventTranslator.removeListener(listener);
    }

    @Override
    public OperatingSystemInfo getOperatingSystemInfo() {
        // All three info queries go through infoTranslator.
        return this.infoTranslator.getOperatingSystemInfo();
    }

    @Override
    public WpsVersion getWpsVersion() {
        return this.infoTranslator.getWpsVersion();
    }

    @Override
    public ServerInfo getServerInfo() {
        return this.infoTranslator.getServerInfo();
    }

    @Override
    public List<NameValuePair> getEnvironmentVariables() {
        // Environment variables come back as NameValuePair items, the same type used for init
        // options and macro updates.
        return this.environmentTranslator.getEnvironmentVariables();
    }

    @Override
    public String getCurrentWorkingDirectory() {
        return this.environmentTranslator.getCurrentWorkingDirectory();
    }

    @Override
    public void setCurrentWorkingDirectory(String cwdPath) throws InvalidPathException {
        // InvalidPathException is the unchecked java.nio.file exception. It is listed in the
        // throws clause but not enforced by the compiler.
        this.environmentTranslator.setCurrentWorkingDirectory(cwdPath);
    }

    @Override
    public String getCharset() {
        return this.environmentTranslator.getCharset();
    }

    @Override
    public List<SystemOptionInfo> getSystemOptionInfos() {
        // Returns option descriptions as SystemOptionInfo, whereas getSystemOptions below returns
        // SystemOption values.
        return this.systemOptionTranslator.getSystemOptionInfos();
    }

    @Override
    public SystemOptionInfo getSystemOptionInfo(String systemOptionName) throws UnknownSystemOptionException {
        return this.systemOptionTranslator.getSystemOptionInfo(systemOptionName);
    }

    @Override
    public List<SystemOption> getSystemOptions() {
        return this.systemOptionTranslator.getSystemOptions();
    }

    @Override
    public SystemOption getSystemOption(String systemOptionName) throws UnknownSystemOptionException, IncorrectOptionTypeException {
        return this.systemOptionTranslator.getSystemOption(systemOptionName);
    }

    @Override
    public void updateSystemOptions(List<SystemOption> systemOptions) throws UnknownSystemOptionException,
            IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        // Updates a list of options in one call. The setSystemOption overloads below set one
        // option at a time.
        this.systemOptionTranslator.updateSystemOptions(systemOptions);
    }

    @Override
    public void setSystemOption(String systemOptionName, String value)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        // The setSystemOption overload is chosen by the static type of value. For example,
        // setSystemOption(name, 5) takes the int form and setSystemOption(name, 5L) the long form,
        // and each forwards to the matching translator overload.
        this.systemOptionTranslator.setSystemOption(systemOptionName, value);
    }

    @Override
    public void setSystemOption(String systemOptionName, int value)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        this.systemOptionTranslator.setSystemOption(systemOptionName, value);
    }

    @Override
    public void setSystemOption(String systemOptionName, long value)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        this.systemOptionTranslator.setSystemOption(systemOptionName, value);
    }

    @Override
    public void setSystemOption(String systemOptionName, boolean value)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        this.systemOptionTranslator.setSystemOption(systemOptionName, value);
    }

    @Override
    public List<MacroVar> getMacroVars() {
        return this.macroTranslator.getMacroVars();
    }

    @Override
    public void updateMacroVars(List<NameValuePair> macroVars) throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        // Batch update that can fail with the same two macro exceptions as setMacroVar and
        // deleteMacroVar.
        this.macroTranslator.updateMacroVars(macroVars);
    }

    @Override
    public String getMacroVar(String name) {
        // Returns the value as a String and declares no checked exception, unlike the setters.
        return this.macroTranslator.getMacroVar(name);
    }

    @Override
    public void setMacroVar(String name, String value) throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        this.macroTranslator.setMacroVar(name, value);
    }

    @Override
    public void deleteMacroVar(String name) throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        this.macroTranslator.deleteMacroVar(name);
    }

    @Override
    public void submit(String source) throws SessionNotInitialisedException {
        // submit sends source text, while submitFile below names a fileref; both go to
        // executionTranslator.
        this.executionTranslator.submit(source);
    }

    @Override
    public void submitFile(String filerefName) throws SessionNotInitialisedException, FilerefNotFoundException {
        this.executionTranslator.submitFile(filerefName);
    }

    @Override
    public SessionState getState() {
        // State is read from executionTranslator, the same translator that submit and
        // cancelExecution use.
        return this.executionTranslator.getState();
    }

    @Override
    public void cancelExecution() {
        this.executionTranslator.cancelExecution();
    }

    @Override
    public Log getLog() {
        // The three getLog overloads differ only in the optional firstLine and lineCount values
        // passed through to logTranslator.
        return this.logTranslator.getLog();
    }

    @Override
    public Log getLog(int firstLine) {
        return this.logTranslator.getLog(firstLine);
    }

    @Override
    public Log getLog(int firstLine, int lineCount) {
        return this.logTranslator.getLog(firstLine, lineCount);
    }

    @Override
    public void clearLog() {
        this.logTranslator.clearLog();
    }

    @Override
    public List<LogMarker> getLogMarkers() {
        // The getLogMarkers overloads follow the same pattern, with an optional firstMarker and
        // markerCount.
        return this.logTranslator.getLogMarkers();
    }

    @Override
    public List<LogMarker> getLogMarkers(int firstMarker) {
        return this.logTranslator.getLogMarkers(firstMarker);
    }

    @Override
    public List<LogMarker> getLogMarkers(int firstMarker, int markerCount) {
        return this.logTranslator.getLogMarkers(firstMarker, markerCount);
    }

    @Override
    public void resetLineNumbers() {
        // This goes to logTranslator, while resetInput below goes to executionTranslator.
        this.logTranslator.resetLineNumbers();
    }

    @Override
    public void resetInput() {
        this.executionTranslator.resetInput();
    }

    /**
     * Post a notification via the client. Used for testing.
     *
     * @param title The title of the notification.
     * @param message The text to post.
     * @param type The type of the message to post.
     */
    public void postNotify(String title, String message, UserInteractor.UserInteractorNotificationType type) {
        // Forwards to the user interactor translator's testNotify hook and returns nothing.
        this.userInteractorTranslator.testNotify(title, message, type);
    }

    /**
     * Request input via the client. Used for testing.
     *
     * @param title The title of the notification.
     * @param message The text to post.
     * @param secure True if the input should be hidden in any way.
     * @return The string result of the input.
     */
    public String postRequest(String title, String message, boolean secure) {
        // Returns whatever string the translator's testRequest hook produces.
        return this.userInteractorTranslator.testRequest(title, message, secure);
    }

    /**
     * Request OAuth2 authentication via the client. Used for testing.
     *
     * @param server The server to authenticate against.
     * @param authenticationUrl The URL for the authentication page.
     * @param clientId The client id to authenticate with.
     * @param apiKey The API Key to use for authentication.
     * @return The string result of the authentication attempt.
     */
    public String postOauth2Request(String server, String authenticationUrl, String clientId, String apiKey) {
        // Returns the result of the translator's testOauth2Request hook, with all four arguments
        // passed unchanged.
        return this.userInteractorTranslator.testOauth2Request(server, authenticationUrl, clientId, apiKey);
    }
}
