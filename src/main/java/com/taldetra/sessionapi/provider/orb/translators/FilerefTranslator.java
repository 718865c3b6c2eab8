/*
 * Exposes the server session's file references through the session API: listing them as immutable
 * info objects, assigning new ones and clearing existing ones. Each method makes the matching call
 * on the session held by Translator and catches the server exceptions that call can raise. It
 * rethrows the ExceptionTranslator result, with ORB system failures caught last as the general
 * case. Listing builds one info object per name by calling the single-name lookup, which copies
 * the fields out of the server Fileref and then disposes of it.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefInfo;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.fileref.ImmutableFilerefInfo;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.ArrayList;
import java.util.List;

import wpc.orb.SystemException;

import wps.server.Fileref;
import wps.server.FilerefAssignError;
import wps.server.FilerefInUse;
import wps.server.InvalidAccessMethodName;
import wps.server.InvalidFilerefName;
import wps.server.NameValuePair;
import wps.server.NoSuchFileref;
import wps.server.UnmappableString;

public class FilerefTranslator extends Translator
{
    public FilerefTranslator(OrbWpsSession session)
    {
        super(session);
    }
    
    public List<FilerefInfo> getFilerefInfo()
    {
        try
        {
            String[] filerefNames = getSession().getFilerefNames();
            // Sized to the name count, since exactly one entry is added per name, kept in the
            // order the server returned the names.
            List<FilerefInfo> filerefList = new ArrayList<FilerefInfo>(filerefNames.length);
            for(String name : filerefNames)
            {
                // Each name costs a separate server lookup; a name that no longer resolves raises
                // FilerefNotFoundException from that lookup, which ends the whole listing.
                filerefList.add(getFilerefInfo(name));
            }
            return filerefList;
        }
        catch(SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    public FilerefInfo getFilerefInfo(String filerefName)
    {
        try
        {
            Fileref fileref = getSession().getFileref(filerefName);
            
            // Every field is read from the server Fileref into the builder before dispose is
            // called, and dispose runs even when a read fails; build then uses only the values
            // already passed in.
            ImmutableFilerefInfo.Builder builder = new ImmutableFilerefInfo.Builder();
            try
            {
                builder.withName(fileref.getName())
                            .withAccessMethod(fileref.getAccessMethod())
                            .withPath(fileref.getPhysicalLocation())
                            .withAccessMethodProperties(toProperties(fileref.getProperties()));
            }
            finally
            {
                fileref.dispose();
            }
            return builder.build();
        }
        catch(NoSuchFileref e)
        {
            // These translated exceptions are thrown with no throws clause on this method, so
            // WpsSessionException must be unchecked.
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    public void assignFileref(String filerefName, String accessMethodName, String absoluteFilePath, String propertiesString) throws FilerefNameInvalidException, FilerefAccessMethodInvalidException, FilerefAssignException
    {
        try
        {
            // The properties string is passed through unparsed; the server's objections come back
            // as the exceptions caught below.
            getSession().assignFileref(filerefName, accessMethodName, absoluteFilePath, propertiesString);
        }
        catch(InvalidFilerefName e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(InvalidAccessMethodName e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(FilerefAssignError e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(SystemException e)
        {
            // ORB system failures are translated separately through the instanceof chain in
            // ExceptionTranslator.
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    public void unassignFileref(String filerefName) throws FilerefNotFoundException, FilerefInUseException
    {
        try
        {
            // When the server reports the fileref as in use, the call fails and the caller gets
            // FilerefInUseException instead of a cleared fileref.
            getSession().clearFileref(filerefName);
        }
        catch(NoSuchFileref e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(FilerefInUse e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    private List<com.taldetra.sessionapi.NameValuePair> toProperties(NameValuePair[] properties)
    {
        // Copies each server pair into the session API class of the same simple name, written in
        // full because the server NameValuePair is imported; order is kept, and an empty array
        // gives an empty list.
        List<com.taldetra.sessionapi.NameValuePair> result = new ArrayList<com.taldetra.sessionapi.NameValuePair>(properties.length);

        for(NameValuePair property : properties)
        {
            result.add(new com.taldetra.sessionapi.NameValuePair(property.name, property.value));
        }

        return result;
    }
}
