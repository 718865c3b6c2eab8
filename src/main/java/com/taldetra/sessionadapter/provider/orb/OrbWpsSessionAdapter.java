/*
 * Implements the session adapter interface on top of an ORB-backed WPS session by fanning each
 * call out to a small per-area adapter, such as library, fileref, macro, log, listing, license or
 * execution, or straight to the wrapped session. The constructor builds every area adapter around
 * the same OrbWpsSession, so they all share that one session and whatever state it holds. Listener
 * registration, user interaction, shutdown and reattach go directly to the wrapped session. Three
 * package-private option getters also reach the raw ORB session and turn its checked errors into
 * session exceptions through ExceptionTranslator.
 */
package com.taldetra.sessionadapter.provider.orb;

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
import com.taldetra.sessionadapter.provider.orb.adapters.OrbDataSourceAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbEnvironmentAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbExecutionAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbFilerefAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbFormatAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbInfoAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbInitAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbLibraryAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbLicenseAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbListingAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbLogAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbMacroAdapter;
import com.taldetra.sessionadapter.provider.orb.adapters.OrbSystemOptionAdapter;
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
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.init.NoValidSetinitException;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.macro.UnknownMacroVariableException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;
import com.taldetra.sessionapi.system.UnmappableStringException;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import wps.server.IncorrectOptionType;
import wps.server.Server;
import wps.server.Session;
import wps.server.UnknownSystemOption;
import wps.server.UnmappableString;

/**
 * Holds no state of its own beyond the wrapped session and the adapters built from it, so every
 * result comes from them and nothing is cached here.
 */
public class OrbWpsSessionAdapter implements WpsSessionAdapter {

	/**
	 * Package-private rather than private, so other classes in this package can reach the wrapped
	 * session directly; every area adapter was built around this same instance.
	 */
	final OrbWpsSession wpsSession;

	/**
	 * Each area adapter is created once in the constructor and never replaced, so each method
	 * below always reaches the same adapter for the life of this object.
	 */
	private final OrbDataSourceAdapter dataSourceAdapter;
	private final OrbEnvironmentAdapter environmentAdapter;
	private final OrbExecutionAdapter executionAdapter;
	private final OrbFormatAdapter formatAdapter;
	private final OrbFilerefAdapter filerefAdapter;
	private final OrbInfoAdapter infoAdapter;
	private final OrbInitAdapter initAdapter;
	private final OrbLibraryAdapter libraryAdapter;
	private final OrbLicenseAdapter licenseAdapter;
	private final OrbListingAdapter listingAdapter;
	private final OrbLogAdapter logAdapter;
	private final OrbMacroAdapter macroAdapter;
	private final OrbSystemOptionAdapter systemOptionAdapter;

	/**
	 * Builds every area adapter eagerly, so after construction all delegating methods can be
	 * called without a further setup step; session initialisation itself still happens later
	 * through init or initWithOptions.
	 */
	public OrbWpsSessionAdapter(final OrbWpsSession session) {
		wpsSession = session;

		// The field is assigned before any adapter is built because each adapter is handed the
		// field, and all of them must receive the same session.
		dataSourceAdapter = new OrbDataSourceAdapter(wpsSession);
		environmentAdapter = new OrbEnvironmentAdapter(wpsSession);
		executionAdapter = new OrbExecutionAdapter(wpsSession);
		formatAdapter = new OrbFormatAdapter(wpsSession);
		filerefAdapter = new OrbFilerefAdapter(wpsSession);
		infoAdapter = new OrbInfoAdapter(wpsSession);
		initAdapter = new OrbInitAdapter(wpsSession);
		libraryAdapter = new OrbLibraryAdapter(wpsSession);
		licenseAdapter = new OrbLicenseAdapter(wpsSession);
		listingAdapter = new OrbListingAdapter(wpsSession);
		logAdapter = new OrbLogAdapter(wpsSession);
		macroAdapter = new OrbMacroAdapter(wpsSession);
		systemOptionAdapter = new OrbSystemOptionAdapter(wpsSession);

	}

	/**
	 * Exposes the underlying ORB server object from the wrapped session, bypassing the area
	 * adapters, for callers that need the raw ORB interface.
	 */
	public Server getServer() {
		return wpsSession.getServer();
	}

	/**
	 * Returns the raw ORB session, the same object the option getters at the end of this class
	 * call into.
	 */
	public Session getSession() {
		return wpsSession.getSession();
	}

	/**
	 * Shutdown the session
	 */
	@Override
	public void shutdown(final boolean immediately) {
		// The immediately flag is passed through unchanged. Its meaning is decided by the wrapped
		// session.
		wpsSession.shutdown(immediately);
	}

	/**
	 * Reattach this session
	 */
	@Override
	public void reattach() {
		// Reattaching is left entirely to the wrapped session; the area adapters are not rebuilt,
		// so they keep pointing at the same OrbWpsSession afterwards.
		wpsSession.reattach();
	}

	/**
	 * Every addListener and removeListener overload goes straight to the wrapped session, which
	 * therefore owns the listener lists; Java picks the overload from the listener's static type.
	 */
	@Override
	public void addListener(final WpsExecutionListener listener) {
		wpsSession.addListener(listener);
	}

	@Override
	public void addListener(final WpsFilerefListener listener) {
		wpsSession.addListener(listener);
	}

	@Override
	public void addListener(final WpsLibraryListener listener) {
		wpsSession.addListener(listener);
	}

	@Override
	public void addListener(final WpsOdsListener listener) {
		wpsSession.addListener(listener);
	}

	/**
	 * Removal mirrors registration, so a listener must be removed through the overload matching
	 * the type it was added under.
	 */
	@Override
	public void removeListener(final WpsExecutionListener listener) {
		wpsSession.removeListener(listener);
	}

	@Override
	public void removeListener(final WpsFilerefListener listener) {
		wpsSession.removeListener(listener);
	}

	@Override
	public void removeListener(final WpsLibraryListener listener) {
		wpsSession.removeListener(listener);
	}

	@Override
	public void removeListener(final WpsOdsListener listener) {
		wpsSession.removeListener(listener);
	}

	/**
	 * Set the user interactor used by the session
	 */
	@Override
	public void setUserInteractor(final UserInteractor userInteractor) {
		// The interactor is stored by the wrapped session; the postNotify, postRequest and
		// postOauth2Request methods below also go through that session.
		wpsSession.setUserInteractor(userInteractor);
	}

	@Override
	public void init() throws SessionInitialisationFailedException, NoValidSetinitException {
		// Initialisation is owned by the init adapter, and it declares both a general
		// initialisation failure and a missing valid setinit.
		initAdapter.init();
	}

	@Override
	public void initWithOptions(final NameValuePair options[]) throws SessionInitialisationFailedException,
			NoValidSetinitException, UnmappableStringException {
		// Unlike init, this variant can also fail with an unmappable string, since the option
		// names and values are passed through to the init adapter.
		initAdapter.initWithOptions(options);
	}

	@Override
	public boolean canSetinit() {
		// The license adapter answers canSetinit, the edition checks and initForSetinit, so all
		// licence questions go through one adapter.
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
		// A separate start-up path from init, routed through the license adapter and not the init
		// adapter.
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
	public int flushLogLines(final int maxLines, final OutputLinesHolder output) {
		// The maximum and the holder go unchanged to the log adapter, and its int result is
		// returned to the caller as is.
		return logAdapter.flushLogLines(maxLines, output);
	}

	@Override
	public int flushListingLines(final int maxLines, final OutputLinesHolder output) {
		// Same shape as flushLogLines, but handled by the listing adapter, which also answers
		// openListing and clearListingFile.
		return listingAdapter.flushListingLines(maxLines, output);
	}

	@Override
	public ListingFile openListing() {
		// The listing and log files are opened through their own adapters, so each output stream
		// stays behind one adapter.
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
	public void assignLibref(final String libref, final String engine, final String location, final String options)
			throws LibraryNameInvalidException, LibraryEngineInvalidException, LibraryLocationInvalidException,
			LibraryAssignException, UnmappableStringException {
		// All four arguments go to the library adapter unchanged; any of the declared exceptions
		// propagates to the caller.
		libraryAdapter.assignLibref(libref, engine, location, options);
	}

	@Override
	public void clearLibref(final String libref) throws LibraryNotFoundException, LibraryIsSystemException,
			LibraryInUseException, UnmappableStringException {
		// Clearing can fail because the library is missing, is a system library or is in use; this
		// method adds no handling.
		libraryAdapter.clearLibref(libref);
	}

	@Override
	public Libref getLibref(final String libref) throws LibraryNotFoundException, UnmappableStringException {
		return libraryAdapter.getLibref(libref);
	}

	@Override
	public String[] getFilerefNames() {
		return filerefAdapter.getFilerefNames();
	}

	@Override
	public void assignFileref(final String fileref, final String type, final String location, final String options)
			throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException,
			UnmappableStringException {
		// Filerefs follow the same pattern as librefs, with the fileref adapter holding
		// assignment, clearing and lookup.
		filerefAdapter.assignFileref(fileref, type, location, options);
	}

	@Override
	public void clearFileref(final String fileref) throws FilerefNotFoundException, FilerefInUseException,
			UnmappableStringException {
		filerefAdapter.clearFileref(fileref);
	}

	@Override
	public Fileref getFileref(final String fileref) throws FilerefNotFoundException, UnmappableStringException {
		return filerefAdapter.getFileref(fileref);
	}

	@Override
	public SystemOptionInfo[] describeOptions() {
		// Option description, listing and restricted names come from the system option adapter,
		// which also serves getStringOption and setOption below.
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

	@Override
	public void asubmitCancel() {
		// Cancelling an asynchronous submit, resetting line numbers and resetting input are all
		// handled by the execution adapter that also runs submissions.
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

	/**
	 * Both formatting calls pass the format name and the value array unchanged to the format
	 * adapter and can fail with DatasetFormatException.
	 */
	@Override
	public String[] formatNumericValues(final String format, final double[] values) throws DatasetFormatException {
		return formatAdapter.formatNumericValues(format, values);
	}

	@Override
	public String[] formatCharacterValues(final String format, final String[] values) throws DatasetFormatException {
		return formatAdapter.formatCharacterValues(format, values);
	}

	@Override
	public DataSourceInfo[] getDataSourceList() {
		return dataSourceAdapter.getDataSourceList();
	}

	@Override
	public boolean isValidLocale(final String locale) {
		return environmentAdapter.isValidLocale(locale);
	}

	@Override
	public MacroVariableInfo[] getAllMacroVariables() {
		return macroAdapter.getAllMacroVariables();
	}

	@Override
	public String getMacroVariable(final String name) throws UnknownMacroVariableException, UnmappableStringException {
		// Throws UnknownMacroVariableException for a missing name, while tryGetMacroVariable below
		// reports the same case through its boolean result.
		return macroAdapter.getMacroVariable(name);
	}

	@Override
	public boolean tryGetMacroVariable(final String name, final StringHolder value) throws UnmappableStringException {
		// The holder is handed to the macro adapter as given; whatever the adapter writes into it
		// and the boolean it returns reach the caller unchanged.
		return macroAdapter.tryGetMacroVariable(name, value);
	}

	@Override
	public void setMacroVariable(final String name, final String value) throws ReadOnlyMacroVariableException,
			UnmappableStringException {
		macroAdapter.setMacroVariable(name, value);
	}

	@Override
	public void clearMacroVariable(final String name) throws ReadOnlyMacroVariableException, UnmappableStringException {
		macroAdapter.clearMacroVariable(name);
	}

	@Override
	public String getStringOption(final String name) throws UnknownSystemOptionException, IncorrectOptionTypeException,
			UnmappableStringException {
		// String options are read through the system option adapter, whereas the boolean, int and
		// long getters at the end of this class call the raw session directly.
		return systemOptionAdapter.getStringOption(name);
	}

	@Override
	public void setOption(final String name, final String value) throws UnknownSystemOptionException,
			OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException,
			UnmappableStringException {
		// Setting an option can be refused as unknown, not settable, restricted or with an invalid
		// value; all these come from the system option adapter.
		systemOptionAdapter.setOption(name, value);
	}

	@Override
	public int submitText(final String codeLines) throws UnmappableStringException {
		// Synchronous submission returns the execution adapter's int result unchanged.
		return executionAdapter.submitText(codeLines);
	}

	@Override
	public int submitText2(final String codeLines, final boolean flushListing) throws UnmappableStringException {
		// Adds a flag controlling the listing flush, passed unchanged to the execution adapter.
		return executionAdapter.submitText2(codeLines, flushListing);
	}

	@Override
	public void asubmitText(final String codeLines) throws UnmappableStringException {
		// The asynchronous variants return nothing, and asubmitCancel above goes to the same
		// execution adapter.
		executionAdapter.asubmitText(codeLines);
	}

	@Override
	public void asubmitFile(final String pathName) throws UnmappableStringException {
		executionAdapter.asubmitFile(pathName);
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
	public void setcwd(final String directory) {
		// The working directory is both set and read through the environment adapter, which also
		// provides the charset, locale check and environment variables.
		environmentAdapter.setcwd(directory);
	}

	@Override
	public String getcwd() {
		return environmentAdapter.getcwd();
	}

	/**
	 * Post a notification to the session's user interactor.
	 */
	public void postNotify(final String title, final String message,
			UserInteractor.UserInteractorNotificationType type) {
		// Not part of the implemented interface, since it has no override annotation; it lets code
		// holding this concrete class reach the wrapped session's interactor.
		wpsSession.postNotify(title, message, type);
	}

	/**
	 * Post a request to the session's user interactor.
	 */
	public void postRequest(final String title, final String message, boolean isPassword) {
		wpsSession.postRequest(title, message, isPassword);
	}

	/**
	 * Post an oAuth2 request to the session's user interactor.
	 */
	public void postOauth2Request(final String url, final String title, final String message, final String scope) {
		wpsSession.postOauth2Request(url, title, message, scope);
	}

	/**
	 * Reads a boolean option straight from the raw ORB session and rethrows each of its three
	 * checked errors as a session exception, so callers see no ORB exception types.
	 */
	boolean getBooleanOption(final String name) {
		try {
			return wpsSession.getSession().getBooleanOption(name);
		} catch (final UnknownSystemOption e) {
			// The value from asWpsSessionException is thrown with throw, and the method declares
			// no throws clause, so that value must be an unchecked exception.
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (final IncorrectOptionType e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (final UnmappableString e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		}
	}

	/**
	 * Same translation as getBooleanOption, for options read as int.
	 */
	int getIntOption(final String name) {
		try {
			return wpsSession.getSession().getIntOption(name);
		} catch (final UnknownSystemOption e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (final IncorrectOptionType e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (final UnmappableString e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		}
	}

	/**
	 * Same translation again, for options read as long; the three getters differ only in the ORB
	 * call they make.
	 */
	long getLongOption(final String name) {
		try {
			return wpsSession.getSession().getLongOption(name);
		} catch (final UnknownSystemOption e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (final IncorrectOptionType e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (final UnmappableString e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		}
	}

}
