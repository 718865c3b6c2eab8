/*
 * Converts exceptions raised by the ORB-based server layer into the session API's own exception
 * types. These are wps.server user exceptions and wpc.orb system exceptions. Each server exception
 * type has its own static overload, so Java picks the right one at compile time from the declared
 * type of the caller's catch block, as in the execution and fileref translators. Most overloads
 * copy the server exception's public fields into a metadata map under snake_case keys, build a
 * message naming the affected item, and hand the new exception back for the caller to throw. From
 * the member-opening overload through the macro-variable overloads, the method throws the
 * translated exception itself instead of returning it.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import com.taldetra.sessionapi.dataset.DatasetWriteException;
import com.taldetra.sessionapi.dataset.LibraryAssignException;
import com.taldetra.sessionapi.dataset.LibraryEngineInvalidException;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryIsSystemException;
import com.taldetra.sessionapi.dataset.LibraryLocationInvalidException;
import com.taldetra.sessionapi.dataset.LibraryMemberDeleteException;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryMemberRenameException;
import com.taldetra.sessionapi.dataset.LibraryNameInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.init.NoValidSetinitException;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.macro.UnknownMacroVariableException;
import com.taldetra.sessionapi.system.CommunicationFailureException;
import com.taldetra.sessionapi.system.UnknownException;
import com.taldetra.sessionapi.system.UnmappableStringException;
import com.taldetra.sessionapi.system.UnsupportedWpsOperationException;
import com.taldetra.sessionapi.system.WpsSystemException;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import java.util.HashMap;
import java.util.Map;

import wpc.orb.BadOperationException;
import wpc.orb.CommFailureException;
import wpc.orb.ConnectFailedException;
import wpc.orb.ConnectionClosedException;
import wpc.orb.ConnectionLostException;
import wpc.orb.EndpointParseException;
import wpc.orb.InternalOrbException;
import wpc.orb.ObjectNotExistException;
import wpc.orb.SystemException;
import wpc.orb.TransportException;

import wps.server.DatasetNotOpenForWriteException;
import wps.server.ErrorDeletingCatalogEntry;
import wps.server.ErrorDeletingMember;
import wps.server.ErrorLoadingFormat;
import wps.server.ErrorOpeningMember;
import wps.server.ErrorReadingCatalog;
import wps.server.ErrorReadingDataset;
import wps.server.ErrorReadingLibrary;
import wps.server.ErrorRenamingCatalogEntry;
import wps.server.ErrorRenamingMember;
import wps.server.ErrorWritingDataset;
import wps.server.FilerefAssignError;
import wps.server.FilerefInUse;
import wps.server.FilterParseError;
import wps.server.FormatParseException;
import wps.server.FormatTypeException;
import wps.server.IncorrectOptionType;
import wps.server.InvalidAccessMethodName;
import wps.server.InvalidEngineName;
import wps.server.InvalidFilerefName;
import wps.server.InvalidLibraryName;
import wps.server.InvalidOptionValue;
import wps.server.InvalidPhysicalLocation;
import wps.server.LibraryAssignError;
import wps.server.LibraryInUse;
import wps.server.NoClearAutomaticMacroVariable;
import wps.server.NoDeassignSystemLib;
import wps.server.NoSuchFileref;
import wps.server.NoSuchLibrary;
import wps.server.NoSuchMacroVariable;
import wps.server.NoSuchMember;
import wps.server.NoValidSetinit;
import wps.server.OptionNotSettable;
import wps.server.OptionRestricted;
import wps.server.ReadonlyAutomaticMacroVariable;
import wps.server.SessionInitialisationFailed;
import wps.server.UnknownSystemOption;
import wps.server.UnmappableString;
import wps.server.WrongValuesException;

/**
 * Keeps no state: each static overload depends only on its argument and allocates a fresh metadata
 * map per call, so no map is shared between the exceptions it builds.
 */
public class ExceptionTranslator
{
    // Generic Translations
    public static WpsSessionException asWpsSessionException(UnmappableString e)
    {
        // server should tell us which option string isn't valid......
        return new UnmappableStringException("Invalid Option", null);
    }

    // Initialisation Translations
    public static WpsSessionException asWpsSessionException(SessionInitialisationFailed e)
    {
        // The initialisation failure carries only a reason, stored under the key reason; the
        // message stays generic, so the detail is found only in the metadata.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("reason", e.reason);
        return new SessionInitialisationFailedException("Session Initialisation Failed", meta);
    }

    /**
     * No field of the setinit failure is read, so the translated exception gets a fixed message
     * and a null metadata map.
     */
    public static WpsSessionException asWpsSessionException(NoValidSetinit e)
    {
        return new NoValidSetinitException("Invalid Setinit", null);
    }

    // Fileref Translations
    public static WpsSessionException asWpsSessionException(NoSuchFileref e)
    {
        // All fileref overloads key the name as fileref_name, so callers read it the same way
        // whichever fileref exception they catch; the name is also quoted into the message, e.g. a
        // missing fileref IN gives Fileref 'IN' is not known.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("fileref_name", e.fileref_name);
        return new FilerefNotFoundException("Fileref '" + e.fileref_name + "' is not known", meta);
    }

    public static WpsSessionException asWpsSessionException(InvalidFilerefName e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("fileref_name", e.fileref_name);
        return new FilerefNameInvalidException("Invalid fileref name '" + e.fileref_name + "'", meta);
    }

    /**
     * The access method name goes under access_method_name rather than the fileref key, since this
     * server exception's only field read here is the rejected method.
     */
    public static WpsSessionException asWpsSessionException(InvalidAccessMethodName e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("access_method_name", e.access_method_name);
        return new FilerefAccessMethodInvalidException("Invalid access method '" + e.access_method_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(FilerefAssignError e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("fileref_name", e.fileref_name);
        // The assignment reason goes only into the metadata; unlike the library assignment
        // overload, it is not appended to the message text.
        meta.put("reason", e.reason);
        return new FilerefAssignException("Failed to assign fileref '" + e.fileref_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(FilerefInUse e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("fileref_name", e.fileref_name);
        return new FilerefInUseException("Fileref '" + e.fileref_name + "' is in use", meta);
    }

    // Library Translations
    public static WpsSessionException asWpsSessionException(NoSuchLibrary e)
    {
        // Library overloads key the name as library_name, except the assignment overload, which
        // copies the server field libname under the key libname.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("library_name", e.library_name);
        return new LibraryNotFoundException("Unknown library '" + e.library_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(ErrorReadingLibrary e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("library_name", e.library_name);
        meta.put("reason", e.reason);
        return new LibraryReadException("Error reading library '" + e.library_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(InvalidLibraryName e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("library_name", e.library_name);
        return new LibraryNameInvalidException("Invalid library name '" + e.library_name + "'", meta);
    }

    /**
     * The engine and location overloads still produce library exception types, but key their value
     * as engine_name and location respectively.
     */
    public static WpsSessionException asWpsSessionException(InvalidEngineName e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("engine_name", e.engine_name);
        return new LibraryEngineInvalidException("Invalid engine name '" + e.engine_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(InvalidPhysicalLocation e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("location", e.location);
        return new LibraryLocationInvalidException("Invalid location '" + e.location + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(LibraryAssignError e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("libname", e.libname);
        meta.put("reason", e.reason);
        // Here the reason is both stored and appended after a colon, so library WORK failing with
        // reason Path not found yields Failed to assign library 'WORK': Path not found.
        return new LibraryAssignException("Failed to assign library '" + e.libname + "': " + e.reason, meta);
    }

    public static WpsSessionException asWpsSessionException(NoDeassignSystemLib e)
    {
        // Deassigning a system library maps to LibraryIsSystemException, keyed by library_name
        // like the other library overloads.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("library_name", e.library_name);
        return new LibraryIsSystemException("Cannot deassign system library '" + e.library_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(LibraryInUse e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("library_name", e.library_name);
        return new LibraryInUseException("Library '" + e.library_name + "' in use", meta);
    }

    // Member Translation
    public static WpsSessionException asWpsSessionException(ErrorRenamingMember e)
    {
        // Rename and delete failures store the member under member, while the lookup and open
        // overloads use member_name, each following its server exception's field name.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("member", e.member);
        meta.put("reason", e.reason);
        return new LibraryMemberRenameException("Error renaming library member '" + e.member + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(ErrorDeletingMember e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("member", e.member);
        meta.put("reason", e.reason);
        return new LibraryMemberDeleteException("Error deleting library member '" + e.member + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(NoSuchMember e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("member_name", e.member_name);
        return new LibraryMemberNotFoundException("Unknown member '" + e.member_name + "'", meta);
    }

    /**
     * Opening a member ends in one of two exception types, and both are thrown here rather than
     * returned, so a caller's own throw statement around this call is never reached.
     */
    public static WpsSessionException asWpsSessionException(ErrorOpeningMember e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("member_name", e.member_name);
        // A missing member is only recognisable from the reason text
        if(e.reason.endsWith("not found"))
        {
            // For a reason such as Member SALES not found, the caller gets the same type the
            // NoSuchMember overload returns, and the reason is left out of the metadata because
            // that put comes after this branch.
            throw new LibraryMemberNotFoundException("Unknown member '" + e.member_name + "'", meta);
        }
        // Reached only when the reason does not end in not found; the reason is then both stored
        // and appended to the message.
        meta.put("reason", e.reason);
        throw new LibraryMemberOpenException("Failed to open member '" + e.member_name + "': " + e.reason, meta);
    }

    // Catalog Translations
    public static WpsSessionException asWpsSessionException(ErrorReadingCatalog e)
    {
        // The catalog overloads throw instead of returning; each stores the item name and the
        // reason and also appends the reason to the message after a colon.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("catalog_name", e.catalog_name);
        meta.put("reason", e.reason);
        throw new CatalogReadException("Failed to read catalog '" + e.catalog_name + "': " + e.reason, meta);
    }

    public static WpsSessionException asWpsSessionException(ErrorRenamingCatalogEntry e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("entry_name", e.entry_name);
        meta.put("reason", e.reason);
        throw new CatalogEntryRenameException("Failed to rename entry '" + e.entry_name + "': " + e.reason, meta);
    }

    public static WpsSessionException asWpsSessionException(ErrorDeletingCatalogEntry e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("entry_name", e.entry_name);
        meta.put("reason", e.reason);
        throw new CatalogEntryDeleteException("Failed to delete entry '" + e.entry_name + "': " + e.reason, meta);
    }

    // Dataset Translations
    public static WpsSessionException asWpsSessionException(ErrorReadingDataset e)
    {
        // Dataset read and write failures follow the same shape, keyed by dataset_name, and are
        // thrown directly.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("dataset_name", e.dataset_name);
        meta.put("reason", e.reason);
        throw new DatasetReadException("Failed to read dataset '" + e.dataset_name + "': " + e.reason, meta);
    }

    public static WpsSessionException asWpsSessionException(ErrorWritingDataset e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("dataset_name", e.dataset_name);
        meta.put("reason", e.reason);
        throw new DatasetWriteException("Failed to write dataset '" + e.dataset_name + "': " + e.reason, meta);
    }

    public static WpsSessionException asWpsSessionException(DatasetNotOpenForWriteException e)
    {
        // No field of the server exception is read, so the read-only error carries a fixed message
        // and null metadata.
        throw new DatasetReadOnlyException("Dataset is read only", null);
    }

    public static WpsSessionException asWpsSessionException(WrongValuesException e)
    {
        // Likewise the wrong-values error passes no detail on; the caller learns only that the
        // record values were rejected.
        throw new DatasetValuesInvalidException("Wrong record values provided", null);
    }

    public static WpsSessionException asWpsSessionException(FilterParseError e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        // The parse failure's reason is kept only in the metadata; the message includes neither it
        // nor the filter text.
        meta.put("reason", e.reason);
        throw new DatasetFilterInvalidException("Failed to parse filter", meta);
    }

    // Macro Variable Translations
    public static WpsSessionException asWpsSessionException(NoSuchMacroVariable e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        // Macro variable overloads key the name as variable_name and, like the catalog and dataset
        // overloads, throw instead of returning.
        meta.put("variable_name", e.variable_name);
        throw new UnknownMacroVariableException("Unknown macro '" + e.variable_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(ReadonlyAutomaticMacroVariable e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("variable_name", e.variable_name);
        // The message omits the quotes used elsewhere, e.g. variable SYSDATE gives Macro variable
        // SYSDATE cannot be modified.
        throw new ReadOnlyMacroVariableException("Macro variable " + e.variable_name + " cannot be modified", meta);
    }

    public static WpsSessionException asWpsSessionException(NoClearAutomaticMacroVariable e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("variable_name", e.variable_name);
        // This is the same exception type as the read-only overload above, so a caller who must
        // tell a refused change from a refused delete has to inspect the message wording.
        throw new ReadOnlyMacroVariableException("Macro variable " + e.variable_name + " cannot be deleted", meta);
    }

    // Options Translations
    public static WpsSessionException asWpsSessionException(UnknownSystemOption e)
    {
        // From here on the option overloads return again, each keyed by option_name; the
        // restricted and invalid-value overloads add one more key each.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("option_name", e.option_name);
        return new UnknownSystemOptionException("Unknown system option '" + e.option_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(IncorrectOptionType e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("option_name", e.option_name);
        return new IncorrectOptionTypeException("Incorrect type for system option '" + e.option_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(OptionNotSettable e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("option_name", e.option_name);
        return new OptionNotSettableException("Unsettable system option '" + e.option_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(OptionRestricted e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("option_name", e.option_name);
        // where_restricted is copied as the server reports it; the message names only the option.
        meta.put("where_restricted", e.where_restricted);
        return new OptionRestrictedException("Restricted system option '" + e.option_name + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(InvalidOptionValue e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("option_name", e.option_name);
        // Only the reason is copied; neither it nor the rejected value appears in the message.
        meta.put("reason", e.reason);
        return new InvalidOptionValueException("Invalid value for system option '" + e.option_name + "'", meta);
    }

    // Format Translations
    public static WpsSessionException asWpsSessionException(FormatParseException e)
    {
        // All three format overloads produce DatasetFormatException with the format_string key,
        // read from the server field formatString; a bad format DOLLAR12.x gives Failed to parse
        // 'DOLLAR12.x'.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("format_string", e.formatString);
        return new DatasetFormatException("Failed to parse '" + e.formatString + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(FormatTypeException e)
    {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("format_string", e.formatString);
        return new DatasetFormatException("Invalid format type '" + e.formatString + "'", meta);
    }

    public static WpsSessionException asWpsSessionException(ErrorLoadingFormat e)
    {
        // This overload reads nothing from the server exception, so its message names no format.
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("format_string", "");//TODO server needs to give this
        return new DatasetFormatException("Invalid format", meta);
    }

    // System Exception Translations
    public static WpsSystemException asWpsSystemException(SystemException e)
    {
        // The chain tests concrete ORB system exception types in turn; only bad-operation and
        // communication-failure get distinct session API types, while each other listed type, and
        // any unlisted subclass, becomes UnknownException.
        if( e instanceof BadOperationException )
        {
            return new UnsupportedWpsOperationException("", null);//TODO send text
        }
        else if( e instanceof CommFailureException )
        {
            return new CommunicationFailureException("", null);//TODO send text
        }
        else if( e instanceof ConnectFailedException )
        {
            // Connection, endpoint, internal, missing-object and transport failures are not told
            // apart; callers receive the same UnknownException for all of them.
            return new UnknownException("", null);//TODO send text
        }
        else if( e instanceof ConnectionClosedException )
        {
            return new UnknownException("", null);//TODO send text
        }
        else if( e instanceof ConnectionLostException )
        {
            return new UnknownException("", null);//TODO send text
        }
        else if( e instanceof EndpointParseException )
        {
            return new UnknownException("", null);//TODO send text
        }
        else if( e instanceof InternalOrbException )
        {
            return new UnknownException("", null);//TODO send text
        }
        else if( e instanceof ObjectNotExistException )
        {
            return new UnknownException("", null);//TODO send text
        }
        else if( e instanceof TransportException )
        {
            return new UnknownException("", null);//TODO send text
        }
        else if( e instanceof wpc.orb.UnknownException )
        {
            // The ORB's own UnknownException is named in full because the imported session API
            // class has the same simple name.
            return new UnknownException("", null);//TODO send text
        }

        // Reached for any SystemException subclass not listed above, giving the same result as the
        // listed connection and transport cases.
        return new UnknownException("", null);
    }

}
