/*
 * Adapts library operations from the ORB server interface to the session adapter's own types.
 * OrbLibraryAdapter asks the session from getSession() for library names, assigns and clears
 * librefs, and hands out OrbLibref wrappers. Each OrbLibref then forwards calls to the one server
 * libref it holds. Each forwarding method wraps its single remote call in try/catch. It turns a
 * server-declared error into a session exception through ExceptionTranslator.asWpsSessionException
 * and any SystemException through asWpsSystemException, then throws the translated result. Arrays
 * and holders are copied field by field between the two type families in both directions, and a
 * null array is passed on as null.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.Catalog;
import com.taldetra.sessionadapter.Dataset;
import com.taldetra.sessionadapter.DatasetOpenMode;
import com.taldetra.sessionadapter.LibraryLevelInfo;
import com.taldetra.sessionadapter.LibraryLevelInfosHolder;
import com.taldetra.sessionadapter.LibraryMemberInfo;
import com.taldetra.sessionadapter.Libref;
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
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;
import com.taldetra.sessionapi.system.UnmappableStringException;

import wpc.orb.SystemException;

import wps.server.UnmappableString;

/**
 * Entry point for session-level library calls; it declares no fields of its own and reaches the
 * server only through getSession().
 */
public class OrbLibraryAdapter extends OrbAdapter {

    /**
     * Session-side view of one server libref. The wrapped reference is final and is its only
     * state, so each instance stays bound to the server libref it was built with.
     */
    public static class OrbLibref implements Libref {

        private final wps.server.Libref libref;

        /**
         * Package-private, so instances come from getLibref below. A null reference is not checked
         * here and would only fail on the first forwarded call.
         */
        OrbLibref(wps.server.Libref libref) {
            this.libref = libref;
        }

        /**
         * The accessors below each make one remote call per invocation and cache nothing, so
         * repeated calls reach the server again.
         */
        @Override
        public String getName() {
            try {
                return libref.getName();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public boolean isReadOnly() {
            try {
                return libref.isReadOnly();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public boolean isSystemLibrary() {
            try {
                return libref.isSystemLibrary();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public boolean isTemporary() {
            try {
                return libref.isTemporary();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public boolean isHubDefined() {
            try {
                return libref.isHubDefined();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public String getHubDefinitionName() {
            try {
                return libref.getHubDefinitionName();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * desiredLevel is passed through unchanged, and the result comes back only through levels,
         * not as a return value.
         */
        @Override
        public void getLevels(int desiredLevel, LibraryLevelInfosHolder levels) {
            try {
                // levels is both input and output: its current array, which may be null, is
                // converted into a new server holder before the call.
                wps.server.LibraryLevelInfosHolder holder = fromLibraryLevelInfosHolder(levels);

                libref.getLevels(desiredLevel, holder);

                // Replaces, rather than merges into, the caller's array with the server's reply;
                // if the server leaves its value null, levels.value becomes null.
                levels.value = toLibraryLevelInfoArray(holder.value);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Server read errors go through asWpsSessionException; a null member array from the server
         * is returned as null.
         */
        @Override
        public LibraryMemberInfo[] getMemberInfos() throws LibraryReadException {
            try {
                return toLibraryMemberInfoArray(libref.getMemberInfos());
            } catch (wps.server.ErrorReadingLibrary e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Takes the dataset name in encoded form, as the other member methods do; UnmappableString
         * from the server is translated like the read error.
         */
        @Override
        public boolean datasetExistsAndIsEncrypted(String encodedDatasetName) throws LibraryReadException, UnmappableStringException {
            try {
                return libref.datasetExistsAndIsEncrypted(encodedDatasetName);
            } catch (wps.server.ErrorReadingLibrary e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (UnmappableString e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Each successful open returns a new OrbDataset around the server dataset, so two calls
         * for the same name give two distinct wrappers.
         */
        @Override
        public Dataset openDataset(String encodedDatasetName) throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException {
            try {
                return new OrbDataset(libref.openDataset(encodedDatasetName));
            } catch (wps.server.ErrorReadingLibrary e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (wps.server.NoSuchMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (wps.server.ErrorOpeningMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (UnmappableString e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Same as openDataset, except the mode is first converted by fromDatasetOpenMode, so any
         * mode other than read is sent as write.
         */
        @Override
        public Dataset openDataset2(String encodedDatasetName, DatasetOpenMode mode) throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException {
            try {
                return new OrbDataset(libref.openDataset2(encodedDatasetName, fromDatasetOpenMode(mode)));
            } catch (wps.server.ErrorReadingLibrary e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (wps.server.NoSuchMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (wps.server.ErrorOpeningMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (UnmappableString e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Adds an algorithm name and an encoded key, which are sent to the server unchanged along
         * with the converted mode.
         */
        @Override
        public Dataset openDataset3(String encodedDatasetName, DatasetOpenMode mode, String algorithm, String encodedKey) throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException {
            try {
                return new OrbDataset(libref.openDataset3(encodedDatasetName, fromDatasetOpenMode(mode), algorithm, encodedKey));
            } catch (wps.server.ErrorReadingLibrary e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (wps.server.NoSuchMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (wps.server.ErrorOpeningMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (UnmappableString e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Mirrors openDataset in its error handling but wraps the result in OrbCatalog.
         */
        @Override
        public Catalog openCatalog(String encodedDatasetName) throws LibraryReadException, LibraryNotFoundException, LibraryMemberNotFoundException, LibraryMemberOpenException, UnmappableStringException {
            try {
                return new OrbCatalog(libref.openCatalog(encodedDatasetName));
            } catch (wps.server.ErrorReadingLibrary e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (wps.server.NoSuchMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (wps.server.ErrorOpeningMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (UnmappableString e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * memberType is passed as given; delete failures and unmappable names become session
         * exceptions, and any other SystemException becomes a system exception.
         */
        @Override
        public void deleteMember(String encodedMemberName, String memberType) throws LibraryMemberDeleteException, UnmappableStringException {
            try {
                libref.deleteMember(encodedMemberName, memberType);
            } catch (wps.server.ErrorDeletingMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (UnmappableString e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * newName is sent exactly as received, and only a rename failure or an unmappable name
         * becomes a session exception.
         */
        @Override
        public void renameMember(String encodedMemberName, String memberType, String newName) throws LibraryMemberRenameException, UnmappableStringException {
            try {
                libref.renameMember(encodedMemberName, memberType, newName);
            } catch (wps.server.ErrorRenamingMember e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (UnmappableString e) {
                throw ExceptionTranslator.asWpsSessionException(e);
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Forwards disposal to the server libref; the wrapper keeps its final reference
         * afterwards, so later calls would still forward to it.
         */
        @Override
        public void dispose() {
            try {
                libref.dispose();
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Builds a new server holder instead of reusing the caller's, which is why getLevels must
         * copy the reply back into levels afterwards.
         */
        private wps.server.LibraryLevelInfosHolder fromLibraryLevelInfosHolder(LibraryLevelInfosHolder levels) {
            return new wps.server.LibraryLevelInfosHolder(fromLibraryLevelInfoArray(levels.value));
        }

        /**
         * Each element must be non-null because its fields are read. engineName and
         * physicalLocation are copied as references, and engineProperties goes through
         * fromNameValuePairArray. For example, a two-element array yields a two-element server
         * array in the same order.
         */
        private wps.server.LibraryLevelInfo[] fromLibraryLevelInfoArray(LibraryLevelInfo[] value) {
            if (value == null) {
                return null;
            } else {
                int length = value.length;
                wps.server.LibraryLevelInfo[] t = new wps.server.LibraryLevelInfo[length];
                for (int i = 0; i < length; i++) {
                    LibraryLevelInfo s = value[i];
                    t[i] = new wps.server.LibraryLevelInfo(s.engineName, s.physicalLocation, fromNameValuePairArray(s.engineProperties));
                }
                return t;
            }
        }

        /**
         * Inverse of fromLibraryLevelInfoArray, using toNameValuePairArray for the engine
         * properties; index i of the reply maps to index i of the result.
         */
        private LibraryLevelInfo[] toLibraryLevelInfoArray(wps.server.LibraryLevelInfo[] value) {
            if (value == null) {
                return null;
            } else {
                int length = value.length;
                LibraryLevelInfo[] t = new LibraryLevelInfo[length];
                for (int i = 0; i < length; i++) {
                    wps.server.LibraryLevelInfo s = value[i];
                    t[i] = new LibraryLevelInfo(s.engineName, s.physicalLocation, toNameValuePairArray(s.engineProperties));
                }
                return t;
            }
        }

        /**
         * Keeps only the name and type of each member, in server order; elements must be non-null.
         */
        private LibraryMemberInfo[] toLibraryMemberInfoArray(wps.server.LibraryMemberInfo[] value) {
            if (value == null) {
                return null;
            } else {
                int length = value.length;
                LibraryMemberInfo[] t = new LibraryMemberInfo[length];
                for (int i = 0; i < length; i++) {
                    wps.server.LibraryMemberInfo s = value[i];
                    t[i] = new LibraryMemberInfo(s.name, s.type);
                }
                return t;
            }
        }

        /**
         * Only DatasetOpenModeRead maps to read; every other value, including null, maps to
         * DatasetOpenModeWrite.
         */
        private wps.server.DatasetOpenMode fromDatasetOpenMode(DatasetOpenMode mode) {
            return (mode == DatasetOpenMode.DatasetOpenModeRead)
                    ? wps.server.DatasetOpenMode.DatasetOpenModeRead
                    : wps.server.DatasetOpenMode.DatasetOpenModeWrite;
        }
    }

    /**
     * The session is handed to OrbAdapter and later reached through getSession().
     */
    public OrbLibraryAdapter(OrbWpsSession session) {
        super(session);
    }

    /**
     * The server's array is returned directly, with no conversion.
     */
    public String[] getLibnames() {
        try {
            return getSession().getLibnames();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * All four strings are expected in encoded form. Five server error types are each handed to
     * asWpsSessionException, matching the five declared checked exceptions. Nothing is returned,
     * so success shows only as the absence of an exception.
     */
    public void assignLibref(String encodedLibname, String encodedEngineName, String encodedPhysicalLocation, String encodedOptions) throws LibraryNameInvalidException, LibraryEngineInvalidException, LibraryLocationInvalidException, LibraryAssignException, UnmappableStringException {
        try {
            getSession().assignLibref(encodedLibname, encodedEngineName, encodedPhysicalLocation, encodedOptions);
        } catch (wps.server.LibraryAssignError e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wps.server.InvalidPhysicalLocation e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wps.server.InvalidEngineName e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wps.server.UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wps.server.InvalidLibraryName e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * A missing library, a system library and a library still in use are each reported by the
     * server as a separate type and translated separately.
     */
    public void clearLibref(String encodedLibname) throws LibraryNotFoundException, LibraryIsSystemException, LibraryInUseException, UnmappableStringException {
        try {
            getSession().clearLibref(encodedLibname);
        } catch (wps.server.NoSuchLibrary e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wps.server.NoDeassignSystemLib e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wps.server.LibraryInUse e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wps.server.UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Each call wraps the server's libref in a new OrbLibref, so repeated lookups of one name
     * return distinct wrapper objects.
     */
    public Libref getLibref(String encodedLibname) throws LibraryNotFoundException, UnmappableStringException {
        try {
            return new OrbLibref(getSession().getLibref(encodedLibname));
        } catch (wps.server.NoSuchLibrary e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wps.server.UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
}
