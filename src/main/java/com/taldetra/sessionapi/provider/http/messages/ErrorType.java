/*
 * Maps numeric error codes in the HTTP session messages to the exception class that represents
 * each error. Each constant's JSON form is its position in the declaration list, so the order of
 * the constants below is part of the wire format. A decoded constant is turned into an exception
 * class through the static lookup table, via getException. Every constant currently has exactly
 * one entry in that table, so a new constant added without a matching put would make getException
 * return null.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.taldetra.sessionapi.CloseException;
import com.taldetra.sessionapi.InvalidParameterException;
import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryNotFoundException;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogHandleInvalidException;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.dataset.DatasetHandleInvalidException;
import com.taldetra.sessionapi.dataset.DatasetInformatException;
import com.taldetra.sessionapi.dataset.DatasetNotFoundException;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetRecordCountException;
import com.taldetra.sessionapi.dataset.DatasetRecordNotFoundException;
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
import com.taldetra.sessionapi.environment.SetCurrentDirectoryInvalidPathException;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.init.NoValidSetinitException;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.init.SessionNotInitialisedException;
import com.taldetra.sessionapi.init.WebdavAlreadyInitialisedException;
import com.taldetra.sessionapi.init.WebdavNotInitialisedException;
import com.taldetra.sessionapi.macro.AutomaticMacroVariableException;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.macro.UnknownMacroVariableException;
import com.taldetra.sessionapi.system.BearerTokenInvalidException;
import com.taldetra.sessionapi.system.CommunicationFailureException;
import com.taldetra.sessionapi.system.UnknownException;
import com.taldetra.sessionapi.system.UnmappableStringException;
import com.taldetra.sessionapi.system.UnsupportedContentTypeException;
import com.taldetra.sessionapi.system.UnsupportedWpsOperationException;
import com.taldetra.sessionapi.system.WpsSystemException;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import java.util.EnumMap;
import java.util.Map;

/**
 * With the NUMBER_INT shape, Jackson writes and reads each constant as its zero-based ordinal
 * rather than its name, so SESSION_NOT_INITIALISED travels as 0 and CATALOG_ENTRY_DELETE as 1.
 * Renaming a constant leaves the wire codes unchanged, but reordering, inserting or removing one
 * shifts every later code.
 */
@JsonFormat(shape= JsonFormat.Shape.NUMBER_INT)
enum ErrorType {
    /**
     * Ordinal 0. Counting down from here, UNKNOWN is 36 and SYSTEM is 46, and those are the
     * numbers the other side must send to get these errors.
     */
    SESSION_NOT_INITIALISED,
    CATALOG_ENTRY_DELETE,
    CATALOG_ENTRY_RENAME,
    CATALOG_HANDLE_INVALID,
    CATALOG_READ,
    DATASET_FILTER_INVALID,
    DATASET_FORMAT,
    DATASET_HANDLE_INVALID,
    DATASET_READ,
    DATASET_READ_ONLY,
    DATASET_VALUES_INVALID,
    DATASET_WRITE,
    LIBRARY_ASSIGN,
    LIBRARY_ENGINE_INVALID,
    LIBRARY_IN_USE,
    LIBRARY_IS_SYSTEM,
    LIBRARY_LOCATION_INVALID,
    LIBRARY_MEMBER_DELETE,
    LIBRARY_MEMBER_NOT_FOUND,
    LIBRARY_MEMBER_OPEN,
    LIBRARY_MEMBER_RENAME,
    LIBRARY_NAME_INVALID,
    LIBRARY_NOT_FOUND,
    LIBRARY_READ,
    FILEREF_ACCESS_METHOD_INVALID,
    FILEREF_ASSIGN,
    FILEREF_IN_USE,
    FILEREF_NAME_INVALID,
    FILEREF_NOT_FOUND,
    INCORRECT_OPTION_TYPE,
    INVALID_OPTION_VALUE,
    READ_ONLY_MACRO_VARIABLE,
    UNKNOWN_SYSTEM_OPTION,
    UNSUPPORTED_WPS_OPERATION,
    UNSUPPORTED_CONTENT_TYPE,
    CLOSE,
    UNKNOWN,
    UNKNOWN_MACRO_VARIABLE,
    DATASET_INFORMAT,
    CATALOG_ENTRY_NOT_FOUND,
    DATASET_RECORD_NOT_FOUND,
    DATASET_NOT_FOUND,
    OPTION_NOT_SETTABLE,
    OPTION_RESTRICTED,
    SET_CURRENT_DIRECTORY_INVALID_PATH,
    AUTOMATIC_MACRO_VARIABLE,
    SYSTEM,
    COMMUNICATION_FAILURE,
    UNMAPPABLE_STRING,
    INVALID_SETINIT,
    SESSION_INITIALISATION_FAILED,
    BEARER_TOKEN_INVALID,
    INVALID_PARAMETER_VALUE,
    DATASET_RECORD_COUNT,
    WEBDAV_NOT_INITIALISED,
    /**
     * Last constant, ordinal 55, giving 56 codes in total. New codes belong after this one so that
     * the existing numbers keep their meaning.
     */
    WEBDAV_ALREADY_INITIALISED;

    /**
     * Built as an anonymous EnumMap subclass whose instance initializer fills it once, during
     * class initialization. This works because Java creates enum constants before it runs the
     * other static initializers, so every constant already exists when put is called. The put
     * order differs from the declaration order, which is harmless because an EnumMap keys by
     * constant, not by position. A second put for the same constant would silently replace the
     * first.
     */
    private static final Map<ErrorType, Class<? extends WpsSessionException>> exceptions = new EnumMap<ErrorType, Class<? extends WpsSessionException>>(ErrorType.class) {{
        put(SESSION_NOT_INITIALISED, SessionNotInitialisedException.class);
        put(CATALOG_ENTRY_DELETE, CatalogEntryDeleteException.class);
        put(CATALOG_ENTRY_RENAME, CatalogEntryRenameException.class);
        put(CATALOG_HANDLE_INVALID, CatalogHandleInvalidException.class);
        put(CATALOG_READ, CatalogReadException.class);
        put(DATASET_FILTER_INVALID, DatasetFilterInvalidException.class);
        put(DATASET_FORMAT, DatasetFormatException.class);
        put(DATASET_HANDLE_INVALID, DatasetHandleInvalidException.class);
        put(DATASET_READ, DatasetReadException.class);
        put(DATASET_READ_ONLY, DatasetReadOnlyException.class);
        put(DATASET_VALUES_INVALID, DatasetValuesInvalidException.class);
        put(DATASET_WRITE, DatasetWriteException.class);
        put(FILEREF_ACCESS_METHOD_INVALID, FilerefAccessMethodInvalidException.class);
        put(FILEREF_ASSIGN, FilerefAssignException.class);
        put(FILEREF_IN_USE, FilerefInUseException.class);
        put(FILEREF_NAME_INVALID, FilerefNameInvalidException.class);
        put(FILEREF_NOT_FOUND, FilerefNotFoundException.class);
        put(INCORRECT_OPTION_TYPE, IncorrectOptionTypeException.class);
        put(INVALID_OPTION_VALUE, InvalidOptionValueException.class);
        put(LIBRARY_ASSIGN, LibraryAssignException.class);
        put(LIBRARY_ENGINE_INVALID, LibraryEngineInvalidException.class);
        put(LIBRARY_IN_USE, LibraryInUseException.class);
        put(LIBRARY_IS_SYSTEM, LibraryIsSystemException.class);
        put(LIBRARY_LOCATION_INVALID, LibraryLocationInvalidException.class);
        put(LIBRARY_MEMBER_DELETE, LibraryMemberDeleteException.class);
        put(LIBRARY_MEMBER_NOT_FOUND, LibraryMemberNotFoundException.class);
        put(LIBRARY_MEMBER_OPEN, LibraryMemberOpenException.class);
        put(LIBRARY_MEMBER_RENAME, LibraryMemberRenameException.class);
        put(LIBRARY_NAME_INVALID, LibraryNameInvalidException.class);
        put(LIBRARY_NOT_FOUND, LibraryNotFoundException.class);
        put(LIBRARY_READ, LibraryReadException.class);
        put(READ_ONLY_MACRO_VARIABLE, ReadOnlyMacroVariableException.class);
        put(UNKNOWN_SYSTEM_OPTION, UnknownSystemOptionException.class);
        put(UNSUPPORTED_WPS_OPERATION, UnsupportedWpsOperationException.class);
        put(UNSUPPORTED_CONTENT_TYPE, UnsupportedContentTypeException.class);
        put(CLOSE, CloseException.class);
        put(UNKNOWN, UnknownException.class);
        put(UNKNOWN_MACRO_VARIABLE, UnknownMacroVariableException.class);
        put(DATASET_INFORMAT, DatasetInformatException.class);
        put(CATALOG_ENTRY_NOT_FOUND, CatalogEntryNotFoundException.class);
        put(DATASET_RECORD_NOT_FOUND, DatasetRecordNotFoundException.class);
        put(DATASET_NOT_FOUND, DatasetNotFoundException.class);
        put(OPTION_NOT_SETTABLE, OptionNotSettableException.class);
        put(OPTION_RESTRICTED, OptionRestrictedException.class);
        put(SET_CURRENT_DIRECTORY_INVALID_PATH, SetCurrentDirectoryInvalidPathException.class);
        put(AUTOMATIC_MACRO_VARIABLE, AutomaticMacroVariableException.class);
        // Several classes do not follow their constant's name: here, and for INVALID_SETINIT and
        // INVALID_PARAMETER_VALUE below. The table, not any naming pattern, decides which
        // exception a code produces, so look a code up here rather than guessing its class.
        put(SYSTEM, WpsSystemException.class);
        put(COMMUNICATION_FAILURE, CommunicationFailureException.class);
        put(UNMAPPABLE_STRING, UnmappableStringException.class);
        put(INVALID_SETINIT, NoValidSetinitException.class);
        put(SESSION_INITIALISATION_FAILED, SessionInitialisationFailedException.class);
        put(BEARER_TOKEN_INVALID, BearerTokenInvalidException.class);
        put(INVALID_PARAMETER_VALUE, InvalidParameterException.class);
        put(DATASET_RECORD_COUNT, DatasetRecordCountException.class);
        put(WEBDAV_NOT_INITIALISED, WebdavNotInitialisedException.class);
        put(WEBDAV_ALREADY_INITIALISED, WebdavAlreadyInitialisedException.class);
    }};

    /**
     * Returns the exception class for this constant, not an instance, by looking it up in the
     * table. For example, code 36 decodes to UNKNOWN and yields UnknownException.class. The result
     * would be null only for a constant without a table entry, and no current constant lacks one.
     */
    Class<? extends WpsSessionException> getException() {
        return exceptions.get(this);
    }
}
