/*
 * Lists, assigns, clears and looks up filerefs on a remote ORB session, and wraps each fetched
 * server fileref in OrbFileref so callers work with the session-level Fileref type. Every call
 * forwards to getSession() or to the wrapped server object inside a try block. Named server
 * exceptions become session exceptions through ExceptionTranslator.asWpsSessionException, while
 * wpc.orb.SystemException goes through asWpsSystemException. The adapter declares no fields of its
 * own, and getFileref is where OrbFileref wrappers are created.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.Fileref;
import com.taldetra.sessionadapter.FilerefInfo;
import com.taldetra.sessionadapter.FilerefInfoHolder;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;
import com.taldetra.sessionapi.system.UnmappableStringException;

import wps.server.FilerefAssignError;
import wps.server.FilerefInUse;
import wps.server.InvalidAccessMethodName;
import wps.server.InvalidFilerefName;
import wps.server.NoSuchFileref;
import wps.server.UnmappableString;

/**
 * Fileref operations for the ORB provider, translating server exceptions into session exceptions.
 */
public class OrbFilerefAdapter extends OrbAdapter
{
    /**
     * Adapts one server fileref to the session Fileref interface; each method forwards to the
     * wrapped object and rethrows a wpc.orb.SystemException as the translated system exception.
     */
    public static class OrbFileref implements Fileref {

        /**
         * The remote server fileref that every method forwards to; it is set once in the
         * constructor.
         */
        private final wps.server.Fileref fileref;

        public OrbFileref(wps.server.Fileref fileref)
        {
            this.fileref = fileref;
        }

        @Override
        public String getName()
        {
            try {
                return fileref.getName();
            } catch (wpc.orb.SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public String getPhysicalLocation()
        {
            try {
                return fileref.getPhysicalLocation();
            } catch (wpc.orb.SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public void getInfo(FilerefInfoHolder info)
        {
            try {
                // The server call fills a fresh server-side holder, whose value is then converted.
                // info.value is assigned only after getInfo returns, so on a system exception the
                // caller's holder keeps its previous value.
                wps.server.FilerefInfoHolder holder = new wps.server.FilerefInfoHolder();
                fileref.getInfo(holder);
                info.value = toFilerefInfo(holder.value);
            } catch (wpc.orb.SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        @Override
        public void dispose()
        {
            try {
                fileref.dispose();
            } catch (wpc.orb.SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }

        /**
         * Copies name, access method and physical location as they are, and converts the server
         * property list into session pairs with OrbAdapter.toNameValuePairArray.
         */
        private FilerefInfo toFilerefInfo(wps.server.FilerefInfo info)
        {
            return new FilerefInfo(info.name, info.accessMethod, info.physicalLocation, OrbAdapter.toNameValuePairArray(info.properties));
        }
    }

    public OrbFilerefAdapter(OrbWpsSession session)
    {
        super(session);
    }

    /**
     * Returns the names array as the session supplies it; only ORB system failures are translated.
     */
    public String[] getFilerefNames()
    {
        try {
            return getSession().getFilerefNames();
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Passes all four arguments unchanged to the session. An unmappable string, a bad fileref
     * name, a bad access method or an assign error is each rethrown as a session exception from
     * ExceptionTranslator.
     */
    public void assignFileref(String filerefName, String accessMethodName, String physicalLocation, String options) throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException, UnmappableStringException
    {
        try {
            getSession().assignFileref(filerefName, accessMethodName, physicalLocation, options);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (InvalidFilerefName e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (InvalidAccessMethodName e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (FilerefAssignError e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Asks the session to remove the named fileref. An in-use fileref, an unknown name or an
     * unmappable name each surfaces as a translated session exception instead of the server type.
     */
    public void clearFileref(String filerefName) throws FilerefNotFoundException, FilerefInUseException, UnmappableStringException
    {
        try {
            getSession().clearFileref(filerefName);
        } catch (FilerefInUse e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (NoSuchFileref e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public Fileref getFileref(String filerefName) throws FilerefNotFoundException, UnmappableStringException
    {
        try {
            // Each call builds a new OrbFileref around the returned server object, so two lookups
            // of the same name give two distinct wrappers.
            return new OrbFileref(getSession().getFileref(filerefName));
        } catch (NoSuchFileref e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

}
