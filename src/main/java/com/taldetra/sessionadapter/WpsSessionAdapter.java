package com.taldetra.sessionadapter;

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
import com.taldetra.sessionapi.system.UnmappableStringException;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

/**
 * Interface for adapting different implementations of a WPS session.
 *
 * <p>
 * Implementations of this class are provided by the classes
 * in {@link com.taldetra.sessionadapter.provider}.
 * </p>
 */
public interface WpsSessionAdapter {

	/**
	 * Properly closes and cleans up this WPS session adapter.
	 *
	 * @param immediately If immediate termination of any running WPS process is requested.
	 */
	void shutdown(boolean immediately);

	/**
	 * Reattaches the Wps session adapter so it is in a state that code can be submitted to it again.
	 */
	void reattach();

	/**
	 * Adds a listener for execution events.
	 */
	void addListener(WpsExecutionListener listener);

	/**
	 * Adds a listener for fileref events.
	 */
	void addListener(WpsFilerefListener listener);

	/**
	 * Adds a listener for library events.
	 */
	void addListener(WpsLibraryListener listener);

	/**
	 * Adds a listener for ODS events.
	 */
	void addListener(WpsOdsListener listener);

	/**
	 * Removes a listener for execution events.
	 */
	void removeListener(WpsExecutionListener listener);

	/**
	 * Removes a listener for fileref events.
	 */
	void removeListener(WpsFilerefListener listener);

	/**
	 * Removes a listener for library events.
	 */
	void removeListener(WpsLibraryListener listener);

	/**
	 * Removes a listener for ODS events.
	 */
	void removeListener(WpsOdsListener listener);

	/**
	 * Sets the user interactor for the wps session adapter. This can be used to provide an implementation
	 * of user interaction functionality for interactive operations.
	 */
	void setUserInteractor(UserInteractor userInteractor);

	/**
	 * Initialises the WPS session.
	 *
	 * @throws SessionInitialisationFailedException If the session initialisation failed.
	 * @throws NoValidSetinitException If no valid setinit information was found.
	 */
	void init() throws SessionInitialisationFailedException, NoValidSetinitException;

	/**
	 * Initialises the WPS session, using any additional parameters specified in <code>options</code>.
	 *
	 * @param options Additional options.
	 * @throws SessionInitialisationFailedException If the session initialisation failed.
	 * @throws NoValidSetinitException If no valid setinit information was found.
	 */
	void initWithOptions(NameValuePair[] options) throws SessionInitialisationFailedException, NoValidSetinitException, UnmappableStringException;

	/**
	 * Checks to see if the edition of WPS running supports setting setinit information via the initForSetinit method.
	 */
	boolean canSetinit();

	/**
	 * Checks to see if the edition of WPS running is express edition.
	 */
	boolean isExpressEdition();

	/**
	 * Checks to see if the edition of WPS running is community edition.
	 */
	boolean isCommunityEdition();

	/**
	 * Initialises the WPS session in preparation for setting setinit information.
	 */
	void initForSetinit() throws SessionInitialisationFailedException;

	/**
	 * Gets the charset of the session adapter.
	 */
	String getCharset();

	/**
	 * Clears the remote log file.
	 */
	void clearLogFile();

	/**
	 * Clears the remote listing file.
	 */
	void clearListingFile();

	/**
	 * Flushes as many lines as possible up to maxLines remaining in the remote log file.
	 */
	int flushLogLines(int maxLines, OutputLinesHolder holder);

	/**
	 * Flushes as many lines as possible up to maxLines remaining in the remote listing file.
	 */
	int flushListingLines(int maxLines, OutputLinesHolder holder);

	/**
	 * Opens the remote listing file.
	 */
	ListingFile openListing();

	/**
	 * Opens the remote log file.
	 */
	LogFile openLog();

	/**
	 * The setinit info
	 */
	SetinitInfo getSetinitInfo();

	/**
	 * Information about the licensed products
	 */
	LicensedProductInfo[] getLicensedProducts();

	/**
	 * Gets the short version of the WPS binary.
	 */
	String getWpsVersion();

	/**
	 * Gets the full version name of the WPS binary.
	 */
	String getWpsVersionLong();

	/**
	 * Gets a list of all library names (librefs) currently assigned.
	 */
	String[] getLibnames();

	/**
	 * Assigns a library reference, which is held by this session.
	 *
	 * @param libname The name of the libref to be allocated
	 * @param engine The engine to be used
	 * @param location The location for this libref
	 * @param options Engine-specific options string
	 */
	void assignLibref(String libname, String engine, String location, String options)
			throws LibraryNameInvalidException, LibraryEngineInvalidException, LibraryLocationInvalidException, LibraryAssignException, UnmappableStringException;

	/**
	 * Clears a library reference, which is held by this session.
	 *
	 * @param libname The name of the libref to be cleared.
	 */
	void clearLibref(String libname)
			throws LibraryNotFoundException, LibraryIsSystemException, LibraryInUseException, UnmappableStringException;

	/**
	 * Gets a libref held by this session.
	 *
	 * @param libname The name of the libref to get
	 *
	 * @return A libref object, which holds properties of an assigned library.
	 */
	Libref getLibref(String libname)
			throws LibraryNotFoundException, UnmappableStringException;

	/**
	 * Lists the names of the filerefs held by this session.
	 */
	String[] getFilerefNames();

	/**
	 * Assigns a fileref so that its name can be used with FILE and INFILE statements.
	 *
	 * @param fileref The name of the fileref to assign.
	 * @param accessmethod One of the known fileref access methods supported by the provider.
	 * @param location The pathname or file contents of the fileref.
	 * @param options Any special options.
	 */
	void assignFileref(String fileref, String accessmethod, String location, String options) throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException, UnmappableStringException;

	/**
	 * Clears a fileref, so that its name cannot be used with FILE and INFILE statements.
	 *
	 * @param fileref The name of the fileref to be cleared.
	 */
	void clearFileref(String fileref) throws FilerefNotFoundException, FilerefInUseException, UnmappableStringException;

	/**
	 * Gets a fileref held by this session.
	 *
	 * @param fileref The name of the fileref to get.
	 *
	 * @return A fileref object holding properties of an assigned fileref.
	 */
	Fileref getFileref(String fileref) throws FilerefNotFoundException, UnmappableStringException;

	/**
	 * Provides descriptions of the system options available, and their current settings.
	 */
	SystemOptionInfo[] describeOptions();

	/**
	 * Gets the names and current settings of the system options, as strings.
	 */
	NameValuePair[] getAllOptionsAsString();

	/**
	 * Gets a list of system options that WPS has been configured to never allow to be changed by WPS code.
	 */
	String[] getAllRestrictedOptionNames();

	/**
	 * Determines whether or not a locale is a valid locale on the host.
	 */
	boolean isValidLocale(String locale);

	/**
	 * Gets all macro variables defined in the Macro Symbol Table.
	 */
	MacroVariableInfo[] getAllMacroVariables();

	/**
	 * Gets the value of a macro variable in the Macro Symbol Table. If the macro variable is not set,
	 * this method throws UnknownMacroVariableException.
	 *
	 * @param variableName name of the macro variable
	 * @return a string representation of the value held
	 *
	 * @see #tryGetMacroVariable(String, StringHolder)
	 */
	String getMacroVariable(String variableName) throws UnknownMacroVariableException, UnmappableStringException;

	/**
	 * Gets the value of a macro variable in the Macro Symbol Table.
	 *
	 * @param variableName name of the macro variable
	 * @param value string representation of the value
	 * @return true if the macro variable is defined in the macro symbol table,
	 * false otherwise.
	 *
	 * @see #getMacroVariable(String)
	 */
	boolean tryGetMacroVariable(String variableName, StringHolder value) throws UnmappableStringException;

	/**
	 * Creates a new entry in the Macro Symbol Table, or sets the value of an existing variable,
	 * for a specific macro variable.
	 *
	 * @param name The name of the macro variable.
	 * @param value The value to set the macro to.
	 */
	void setMacroVariable(String name, String value) throws ReadOnlyMacroVariableException, UnmappableStringException;

	/**
	 * Removes a macro variable from the Macro Symbol Table.
	 *
	 * @param name The name of the macro variable to clear.
	 */
	void clearMacroVariable(String name) throws ReadOnlyMacroVariableException, UnmappableStringException;

	/**
	 * Gets the value of a system option with a string value.
	 */
	String getStringOption(String name) throws UnknownSystemOptionException, IncorrectOptionTypeException, UnmappableStringException;

	/**
	 * Sets a system option in WPS.
	 *
	 * @param option_name The name of the system option.
	 * @param value The value to set the option to, as a string.
	 */
	void setOption(String option_name, String value) throws UnknownSystemOptionException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException, UnmappableStringException;

	/**
	 * Submits a block of SAS code synchronously. This method is blocking.
	 *
	 * @return The return code from the submission.
	 */
  int submitText(String sourceCode) throws UnmappableStringException;

	/**
	 * Variant of submitText that takes an extra boolean, pumpEvents.
	 */
	int submitText2(String sourceCode, boolean pumpEvents) throws UnmappableStringException;

	/**
	 * Submits a block of SAS code asynchronously.
	 *
	 * @param sourceCode The source code to execute.
	 */
	void asubmitText(String sourceCode) throws UnmappableStringException;

	/**
	 * Submits a file of SAS code asynchronously.
	 *
	 * @param wpsFileContainingSourceCode The server-side location of the source code to execute.
	 */
	void asubmitFile(String wpsFileContainingSourceCode) throws UnmappableStringException;

	/**
	 * Cancels asynchronously submitted code.
	 */
	void asubmitCancel();

	/**
	 * Resets the line numbers.
	 */
	void resetLineNumbers();

	/**
	 * Reset user input.
	 */
	void resetInput();

	/**
	 * Formats a list of numeric values against a format specifier, using WPS functions.
	 *
	 * @param format the name of the format (such as "DOLLAR" or "DATDMY"). Any decimal places or width
	 * 			parameters can be included, such as "DOLLAR10.2" etc.
	 * @param values The input data, represented as numeric doubles.
	 * @return The formatted data, represented as a string.
	 *
	 * @throws DatasetFormatException if format isn't valid
	 */
	String[] formatNumericValues(String format, double[] values) throws DatasetFormatException;

	/**
	 * Formats a list of character values against a format specifier, using WPS functions.
	 *
	 * @param format the name of the format (such as "DOLLAR" or "DATDMY"). Any decimal places or width
	 * 			parameters can be included, such as "DOLLAR10.2" etc.
	 * @param values The input data, represented as decoded strings.
	 * @return The formatted data, represented as a string.
	 */
	String[] formatCharacterValues(String format, String[] values) throws DatasetFormatException;

	/**
	 * Gets the list of data sources.
	 *
	 * @return Array of DataSourceInfo objects
	 */
	DataSourceInfo[] getDataSourceList();

	/**
	 * Gets the DNS hostname of the host that the WPS session adapter is connected to.
	 */
	String getDnsName();

	/**
	 * Gets the name of the operating system that the WPS session adapter is connected to.
	 */
	String getOSName();

	/**
	 * Gets the family of the operating system that the WPS session adapter is connected to.
	 */
	String getOSFamily();

	/**
	 * Gets the version of the operating system that the WPS session adapter is connected to.
	 */
	String getOSVersion();

	/**
	 * Gets the name-value pairs that represent the host environment variables.
	 */
	NameValuePair[] getEnvvars();

	/**
	 * Gets the process ID of the WPS session.
	 */
	String getProcessId();

	/**
	 * Sets the current working directory of the session.
	 */
	void setcwd(String path);

	/**
	 * Gets the current working directory of the session.
	 */
	String getcwd();
}
