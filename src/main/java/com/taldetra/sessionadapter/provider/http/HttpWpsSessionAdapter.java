/*
 * Implements the session interface over HTTP by building one helper adapter per area, such as
 * execution, libraries, filerefs, macros, options and logs, all around a single HttpWpsSession,
 * and forwarding each interface call to the matching adapter. Shutdown, reattach, listener
 * registration and the user interactor go straight to the session object instead. Initialisation
 * and reattachment need an order: the session is first made ready through the init adapter or the
 * session itself, and only then is the execution adapter started. Package-private helpers let code
 * in this package post UI events, set a bearer token and read boolean or numeric system options,
 * throwing IncorrectOptionTypeException when the option has another type.
 */
package com.taldetra.sessionadapter.provider.http;

import com.taldetra.sessionadapter.DataSourceInfo;
import com.taldetra.sessionadapter.Fileref;
import com.taldetra.sessionadapter.Libref;
import com.taldetra.sessionadapter.LicensedProductInfo;
import com.taldetra.sessionadapter.ListingFile;
import com.taldetra.sessionadapter.LogFile;
import com.taldetra.sessionadapter.MacroVariableInfo;
import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionadapter.OutputLinesHolder;
import com.taldetra.sessionadapter.SetinitInfo;
import com.taldetra.sessionadapter.StringHolder;
import com.taldetra.sessionadapter.SystemOptionInfo;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpDataSourceAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpEnvironmentAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpExecutionAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpFilerefAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpFormatAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpInfoAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpInitAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpLibraryAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpLicenseAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpListingAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpLogAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpMacroAdapter;
import com.taldetra.sessionadapter.provider.http.adapters.HttpSystemOptionAdapter;
import com.taldetra.sessionapi.UserInteractor;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.LibraryAssignException;
import com.taldetra.sessionapi.dataset.LibraryEngineInvalidException;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryIsSystemException;
import com.taldetra.sessionapi.dataset.LibraryLocationInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNameInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.event.WpsExecutionListener;
import com.taldetra.sessionapi.event.WpsFilerefListener;
import com.taldetra.sessionapi.event.WpsLibraryListener;
import com.taldetra.sessionapi.event.WpsOdsListener;
import com.taldetra.sessionapi.event.WpsUiEvent;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.init.NoValidSetinitException;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.macro.UnknownMacroVariableException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.system.UnmappableStringException;
import com.taldetra.sessionapi.systemoption.BooleanSystemOption;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.NumericSystemOption;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.SystemOption;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the HTTP session adapter by delegating to adapters built around an HttpWpsSession.
 */
public class HttpWpsSessionAdapter implements WpsSessionAdapter {

    /**
     * Package-private so other classes in this package can reach the session directly. It is the
     * same instance that every adapter below was built with.
     */
    final HttpWpsSession wpsSession;
    /**
     * Each adapter field is final and set once in the constructor, so an adapter is never swapped
     * for the life of this object.
     */
    private final HttpDataSourceAdapter dataSourceAdapter;
    private final HttpEnvironmentAdapter environmentAdapter;
    private final HttpExecutionAdapter executionAdapter;
    private final HttpFormatAdapter formatAdapter;
    private final HttpFilerefAdapter filerefAdapter;
    private final HttpInfoAdapter infoAdapter;
    private final HttpInitAdapter initAdapter;
    private final HttpLibraryAdapter libraryAdapter;
    private final HttpLicenseAdapter licenseAdapter;
    private final HttpListingAdapter listingAdapter;
    private final HttpLogAdapter logAdapter;
    private final HttpMacroAdapter macroAdapter;
    private final HttpSystemOptionAdapter systemOptionAdapter;

    /**
     * All thirteen adapters receive the same session reference, so they all act on one underlying
     * session. The constructor does not check for a null session. Adapters are only built here;
     * execution is not started until init, initWithOptions or reattach runs.
     */
    public HttpWpsSessionAdapter(HttpWpsSession wpsSession) {
        this.wpsSession = wpsSession;
        dataSourceAdapter = new HttpDataSourceAdapter(wpsSession);
        environmentAdapter = new HttpEnvironmentAdapter(wpsSession);
        executionAdapter = new HttpExecutionAdapter(wpsSession);
        formatAdapter = new HttpFormatAdapter(wpsSession);
        filerefAdapter = new HttpFilerefAdapter(wpsSession);
        infoAdapter = new HttpInfoAdapter(wpsSession);
        initAdapter = new HttpInitAdapter(wpsSession);
        libraryAdapter = new HttpLibraryAdapter(wpsSession);
        licenseAdapter = new HttpLicenseAdapter(wpsSession);
        listingAdapter = new HttpListingAdapter(wpsSession);
        logAdapter = new HttpLogAdapter(wpsSession);
        macroAdapter = new HttpMacroAdapter(wpsSession);
        systemOptionAdapter = new HttpSystemOptionAdapter(wpsSession);
    }

    @Override
    public void shutdown(boolean immediately) {
        // Goes to the session directly, not through any adapter, so the immediately flag reaches
        // the session unchanged.
        wpsSession.shutdown(immediately);
    }

    @Override
    public void reattach() {
        // The session is reattached before the execution adapter is started, the same order init
        // and initWithOptions use. If reattach throws, start is never reached.
        wpsSession.reattach();
        executionAdapter.start();
    }

    /**
     * Listeners of all four kinds are registered on the shared session rather than on the
     * adapters, and are removed the same way.
     */
    @Override
    public void addListener(WpsExecutionListener listener) {
        wpsSession.addListener(listener);
    }

    @Override
    public void addListener(WpsFilerefListener listener) {
        wpsSession.addListener(listener);
    }

    @Override
    public void addListener(WpsLibraryListener listener) {
        wpsSession.addListener(listener);
    }

    @Override
    public void addListener(WpsOdsListener listener) {
        wpsSession.addListener(listener);
    }

    @Override
    public void removeListener(WpsExecutionListener listener) {
        wpsSession.removeListener(listener);
    }

    @Override
    public void removeListener(WpsFilerefListener listener) {
        wpsSession.removeListener(listener);
    }

    @Override
    public void removeListener(WpsLibraryListener listener) {
        wpsSession.removeListener(listener);
    }

    @Override
    public void removeListener(WpsOdsListener listener) {
        wpsSession.removeListener(listener);
    }

    @Override
    public void setUserInteractor(UserInteractor userInteractor) {
        // The interactor is stored on the shared session, so interactive operations go through the
        // one session object every adapter was built over.
        wpsSession.setUserInteractor(userInteractor);
    }

    @Override
    public void init() throws SessionInitialisationFailedException, NoValidSetinitException {
        // If initialisation throws, the exception propagates before start runs, so a failed init
        // leaves the execution adapter unstarted.
        initAdapter.init();
        executionAdapter.start();
    }

    @Override
    public void initWithOptions(NameValuePair[] options) throws SessionInitialisationFailedException, NoValidSetinitException, UnmappableStringException {
        // Same order as init: options are applied during initialisation, and the execution adapter
        // is started only after it returns without throwing.
        initAdapter.initWithOptions(options);
        executionAdapter.start();
    }

    @Override
    public boolean canSetinit() {
        return licenseAdapter.canSetinit();
    }

    @Override
    public boolean isExpressEdition() {
        return licenseAdapter.isExpressEdition();
    }

    @Override
    public boolean isCommunityEdition() {
        return licenseAdapter.isCommunityEdition();
    }

    @Override
    public void initForSetinit() throws SessionInitialisationFailedException {
        // Unlike init and initWithOptions, this path goes to the license adapter and does not
        // start the execution adapter afterwards.
        licenseAdapter.initForSetinit();
    }

    @Override
    public String getCharset() {
        return environmentAdapter.getCharset();
    }

    @Override
    public void clearLogFile() {
        logAdapter.clearLogFile();
    }

    @Override
    public void clearListingFile() {
        listingAdapter.clearListingFile();
    }

    @Override
    public int flushLogLines(int maxLines, OutputLinesHolder holder) {
        // The line count from the log adapter is returned unchanged; the holder is filled by that
        // adapter, not here.
        return logAdapter.flushLogLines(maxLines,holder);
    }

    @Override
    public int flushListingLines(int maxLines, OutputLinesHolder holder) {
        // Mirrors flushLogLines, but reads from the listing adapter, so log and listing output are
        // drained separately.
        return listingAdapter.flushListingLines(maxLines,holder);
    }

    @Override
    public ListingFile openListing() {
        return listingAdapter.openListing();
    }

    @Override
    public LogFile openLog() {
        return logAdapter.openLog();
    }

    @Override
    public SetinitInfo getSetinitInfo() {
        return licenseAdapter.getSetinitInfo();
    }

    @Override
    public LicensedProductInfo[] getLicensedProducts() {
        return licenseAdapter.getLicensedProducts();
    }

    @Override
    public String getWpsVersion() {
        return infoAdapter.getWpsVersion();
    }

    @Override
    public String getWpsVersionLong() {
        return infoAdapter.getWpsVersionLong();
    }

    @Override
    public String[] getLibnames() {
        return libraryAdapter.getLibnames();
    }

    @Override
    public void assignLibref(String libname, String engine, String location, String options)
            throws LibraryNameInvalidException, LibraryEngineInvalidException, LibraryLocationInvalidException, LibraryAssignException, UnmappableStringException {
        // The libref name, engine, location and options are passed through in order, and any
        // checked library exception from the adapter propagates as it is.
        libraryAdapter.assignLibref(libname, engine, location, options);
    }

    @Override
    public void clearLibref(String libname) throws LibraryNotFoundException, LibraryIsSystemException, LibraryInUseException, UnmappableStringException {
        libraryAdapter.clearLibref(libname);
    }

    @Override
    public Libref getLibref(String libname) throws LibraryNotFoundException, UnmappableStringException {
        return libraryAdapter.getLibref(libname);
    }

    @Override
    public String[] getFilerefNames() {
        return filerefAdapter.getFilerefNames();
    }

    @Override
    public void assignFileref(String fileref, String accessmethod, String location, String options)
            throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException, UnmappableStringException {
        // Arguments are forwarded unchanged; validating the name and access method is left to the
        // fileref adapter, which throws the declared exceptions.
        filerefAdapter.assignFileref(fileref, accessmethod, location, options);
    }

    @Override
    public void clearFileref(String fileref) throws FilerefNotFoundException, FilerefInUseException, UnmappableStringException {
        filerefAdapter.clearFileref(fileref);
    }

    @Override
    public Fileref getFileref(String fileref) throws FilerefNotFoundException, UnmappableStringException {
        return filerefAdapter.getFileref(fileref);
    }

    @Override
    public SystemOptionInfo[] describeOptions() {
        return systemOptionAdapter.describeOptions();
    }

    @Override
    public NameValuePair[] getAllOptionsAsString() {
        return systemOptionAdapter.getAllOptionsAsString();
    }

    @Override
    public String[] getAllRestrictedOptionNames() {
        return systemOptionAdapter.getAllRestrictedOptionNames();
    }

    /**
     * Cancellation is handled by the same execution adapter that accepted the asynchronous
     * submission.
     */
    @Override
    public void asubmitCancel() {
        executionAdapter.asubmitCancel();
    }

    @Override
    public void resetLineNumbers() {
        executionAdapter.resetLineNumbers();
    }

    @Override
    public void resetInput() {
        executionAdapter.resetInput();
    }

    @Override
    public String[] formatNumericValues(String format, double[] values) throws DatasetFormatException {
        return formatAdapter.formatNumericValues(format, values);
    }

    @Override
    public String[] formatCharacterValues(String format, String[] values) throws DatasetFormatException {
        return formatAdapter.formatCharacterValues(format, values);
    }

    @Override
    public DataSourceInfo[] getDataSourceList() {
        return dataSourceAdapter.getDataSourceList();
    }

    @Override
    public boolean isValidLocale(String locale) {
        return environmentAdapter.isValidLocale(locale);
    }

    @Override
    public MacroVariableInfo[] getAllMacroVariables() {
        return macroAdapter.getAllMacroVariables();
    }

    @Override
    public String getMacroVariable(String name) throws UnknownMacroVariableException, UnmappableStringException {
        // Throws when the variable is not defined, while tryGetMacroVariable reports that case
        // through its boolean result and holder; both go to the same macro adapter.
        return macroAdapter.getMacroVariable(name);
    }

    @Override
    public boolean tryGetMacroVariable(String name, StringHolder holder) throws UnmappableStringException {
        return macroAdapter.tryGetMacroVariable(name, holder);
    }

    @Override
    public void setMacroVariable(String name, String value) throws ReadOnlyMacroVariableException, UnmappableStringException {
        macroAdapter.setMacroVariable(name, value);
    }

    @Override
    public void clearMacroVariable(String name) throws ReadOnlyMacroVariableException, UnmappableStringException {
        macroAdapter.clearMacroVariable(name);
    }

    @Override
    public String getStringOption(String option_name) throws UnknownSystemOptionException, IncorrectOptionTypeException, UnmappableStringException {
        // String options are read through the option adapter, while the typed helpers at the end
        // of this class read through the session directly.
        return systemOptionAdapter.getStringOption(option_name);
    }

    @Override
    public void setOption(String option_name, String string_value) throws UnknownSystemOptionException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException, UnmappableStringException {
        // The value is passed as a string; parsing it into the option's real type happens in the
        // option adapter.
        systemOptionAdapter.setOption(option_name, string_value);
    }

    @Override
    public int submitText(String sourceCode) throws UnmappableStringException {

        // Blocking submission; the return code from the execution adapter is handed back unchanged
        // to the caller.
        return executionAdapter.submitText(sourceCode);
    }

    @Override
    public int submitText2(String sourceCode, boolean pumpEvents) throws UnmappableStringException {
        // The pumpEvents flag is passed through untouched; this class applies no meaning of its
        // own to it.
        return executionAdapter.submitText2(sourceCode, pumpEvents);
    }

    @Override
    public void asubmitText(String sourceCode) throws UnmappableStringException {
        // Returns as soon as the execution adapter has accepted the code; asubmitCancel can then
        // be used to stop it.
        executionAdapter.asubmitText(sourceCode);
    }

    @Override
    public void asubmitFile(String wpsFileContainingSourceCode) throws UnmappableStringException {
        executionAdapter.asubmitFile(wpsFileContainingSourceCode);
    }

    @Override
    public String getDnsName() {
        return infoAdapter.getDnsName();
    }

    @Override
    public String getOSName() {
        return infoAdapter.getOSName();
    }

    @Override
    public String getOSFamily() {
        return infoAdapter.getOSFamily();
    }

    @Override
    public String getOSVersion() {
        return infoAdapter.getOSVersion();
    }

    @Override
    public NameValuePair[] getEnvvars() {
        return environmentAdapter.getEnvvars();
    }

    @Override
    public String getProcessId() {
        return infoAdapter.getProcessId();
    }

    @Override
    public void setcwd(String path) {
        environmentAdapter.setcwd(path);
    }

    @Override
    public String getcwd() {
        return environmentAdapter.getcwd();
    }

    /**
     * Injects a UI event into the router returned by the shared session. Package-private, so only
     * code in this package can post events this way.
     */
    void postUi(WpsUiEvent uiEvent) {
        wpsSession.eventRouter().onEvent(uiEvent);
    }

    void setBearerToken(String bearerToken) {
        // The token is set on the shared session object, which is the same one every adapter in
        // this class was built over.
        wpsSession.setBearerToken(bearerToken);
    }

    /**
     * The value comes from the session directly, not from the option adapter. A null result from
     * getSystemOption fails the instanceof test as well, so an option that cannot be found ends in
     * the same exception as one of the wrong type.
     */
    boolean getBooleanOption(String name) {
        SystemOption opt = wpsSession.getSystemOption(name);

        if (opt instanceof BooleanSystemOption)
            return ((BooleanSystemOption) opt).getValue();

        // The details map records the option name so a caller can tell which option failed. These
        // helpers throw without a throws clause, so this exception type must be unchecked.
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("option_name", name);
        throw new IncorrectOptionTypeException("System option is not boolean", details);
    }

    /**
     * Accepts only numeric options. The value is cast to int, so a long value outside the int
     * range keeps only its low 32 bits: 3000000000 becomes -1294967296. Use getLongOption when the
     * value may be that large.
     */
    int getIntOption(String name) {
        SystemOption opt = wpsSession.getSystemOption(name);

        if (opt instanceof NumericSystemOption)
            return (int) ((NumericSystemOption) opt).getValue();

        // Same failure path as getBooleanOption, with a message naming the numeric type instead.
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("option_name", name);
        throw new IncorrectOptionTypeException("System option is not numeric", details);
    }

    /**
     * Same lookup as getIntOption, but the value is returned without narrowing, so large numeric
     * options keep their full value.
     */
    long getLongOption(String name) {
        SystemOption opt = wpsSession.getSystemOption(name);

        if (opt instanceof NumericSystemOption)
            return ((NumericSystemOption) opt).getValue();

        // Any non-numeric option, or a null lookup result, ends here with the option name in the
        // details map.
        Map<String, Object> details = new HashMap<String, Object>();
        details.put("option_name", name);
        throw new IncorrectOptionTypeException("System option is not numeric", details);
    }
}
