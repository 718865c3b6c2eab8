package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.dataset.ImmutableLibraryInfo;
import com.taldetra.sessionapi.dataset.ImmutableLibraryLevelInfo;
import com.taldetra.sessionapi.dataset.ImmutableLibraryMemberInfo;
import com.taldetra.sessionapi.dataset.LibraryAssignException;
import com.taldetra.sessionapi.dataset.LibraryEngineInvalidException;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryInfo;
import com.taldetra.sessionapi.dataset.LibraryIsSystemException;
import com.taldetra.sessionapi.dataset.LibraryLevelInfo;
import com.taldetra.sessionapi.dataset.LibraryLocationInvalidException;
import com.taldetra.sessionapi.dataset.LibraryMemberDeleteException;
import com.taldetra.sessionapi.dataset.LibraryMemberRenameException;
import com.taldetra.sessionapi.dataset.LibraryMemberType;
import com.taldetra.sessionapi.dataset.LibraryNameInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wpc.orb.SystemException;

import wps.server.ErrorDeletingMember;
import wps.server.ErrorReadingLibrary;
import wps.server.ErrorRenamingMember;
import wps.server.InvalidEngineName;
import wps.server.InvalidLibraryName;
import wps.server.InvalidPhysicalLocation;
import wps.server.LibraryAssignError;
import wps.server.LibraryInUse;
import wps.server.LibraryLevelInfosHolder;
import wps.server.LibraryMemberInfo;
import wps.server.Libref;
import wps.server.NoDeassignSystemLib;
import wps.server.NoSuchLibrary;
import wps.server.UnmappableString;

/**
 * Maps library and member operations onto server Libref handles. Every Libref obtained here is
 * disposed before the method returns.
 */
public class LibraryTranslator extends Translator
{
    public LibraryTranslator(final OrbWpsSession session)
    {
        super(session);
    }

    /**
     * Checks whether a specific member exists in a library
     *
     * @param libraryName the name of the library to check
     * @param memberName the name of the member to check for
     * @param memberType the type of the member to check for
     * @return true of the member exists; otherwise false.
     * @throws LibraryReadException if the list of library members cannot be read
     */
    public boolean doesMemberExist(final String libraryName, final String memberName, final LibraryMemberType memberType)
        throws LibraryReadException
    {
        boolean memberExists = false;
        
        // Only the caller's name is upper-cased. The server's info.name is compared as reported,
        // so a name the server returns in lower case never matches.
        final String memberNameToCompare = memberName.toUpperCase();
        final String memberTypeToCompare = memberType.toString();
        
        // An unassigned library is not caught here, so its exception propagates instead of giving
        // false.
        for( LibraryMemberInfo info : getMembers(libraryName) )
        {
            if (memberNameToCompare.equals(info.name) && memberTypeToCompare.equals(info.type))
            {
                memberExists = true;
                break;
            }
        }
        
        return memberExists;
    }
    
    
    /**
      * Returns information about all assigned libraries.
      *
      * @throws WpsSystemException if there is a system level exception.
      */
    public List<LibraryInfo> getLibraryInfo() 
    {
        try
        {
            final String[] libnames = getSession().getLibnames();
            // Each library is queried again by name. A library cleared between the two calls makes
            // getLibraryInfo return null, which is added to the list as a null entry.
            final List<LibraryInfo> infos = new ArrayList<LibraryInfo>(libnames.length);
            
            for( String libname : libnames )
            {
                infos.add(getLibraryInfo(libname));
            }
            
            return infos;
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }        
    }

    /**
     * Queries information about a library by name.
     * 
     * @param libraryName the name of the library
     * @return the library info is the named library is assigned; otherwise null.
     */
    public LibraryInfo getLibraryInfo(final String libraryName)
    {
        Libref libref = null;
        
        try
        {
            // An unassigned library is reported as null rather than as an exception.
            libref = getLibref(libraryName);
        }
        catch(LibraryNotFoundException ex)
        {
            return null;
        }

        final ImmutableLibraryInfo.Builder builder = new ImmutableLibraryInfo.Builder();

        // toLevels reads from libref, so it must run before the dispose below.
        try
        {
            builder.withName(libref.getName()).isReadOnly(libref.isReadOnly()).isSequential(libref.isSequential())
                    .isSystemLibrary(libref.isSystemLibrary()).isTemporary(libref.isTemporary())
                    .withLevelInfo(toLevels(libref));
        }
        finally
        {
            // Disposed once every property and level has been read into the builder, or a read
            // has failed.
            libref.dispose();
        }
        return builder.build();
    }

    /**
     * Gets the names and types of the members contained in specified dataset library.
     * 
     * @param libraryName the name of the library
     * @return a collection of the library names and types, or null if the library is not assigned
     * @throws LibraryReadException if the list of library members cannot be read
     * @throws WpsSystemException if the WPS system call fails for some reason
     */
    public List<com.taldetra.sessionapi.dataset.LibraryMemberInfo> getLibraryMemberInfo(final String libraryName)
        throws LibraryReadException
    {
        // Same result as getLibraryMemberNamesAndTypes, including null for an unassigned library.
        return getLibraryMemberNamesAndTypes(libraryName);
    }
    
    /**
     * Gets the names and types of the members contained in specified dataset library.
     * 
     * @param libraryName the name of the library
     * @return a collection of the library names and types, or null if the library is not assigned
     * @throws LibraryReadException if the list of library members cannot be read
     * @throws WpsSystemException if the WPS system call fails for some reason
     */
    public List<com.taldetra.sessionapi.dataset.LibraryMemberInfo> getLibraryMemberNamesAndTypes(final String libraryName)
        throws LibraryReadException
    { 
        final wps.server.LibraryMemberInfo[] members;
        
        try
        {
            members = getMembers(libraryName);        
        }
        catch(LibraryNotFoundException ex)
        {
            // An unassigned library gives null. An assigned but empty library gives an empty list.
            return null;
        }
        
        final List<com.taldetra.sessionapi.dataset.LibraryMemberInfo> resultMembers =
            new ArrayList<com.taldetra.sessionapi.dataset.LibraryMemberInfo>(members.length);

        for (final wps.server.LibraryMemberInfo member : members)
        {
            resultMembers.add(new ImmutableLibraryMemberInfo.Builder()
                    .withName(member.name).withType(LibraryMemberType.valueOf(member.type)).withEncrypted(false).build());
        }

        return resultMembers;  
    }
    
    /**
     * Assigns a library to the specified server side location.
     * 
     * @param libraryName the name of the library
     * @param physicalLocation the directory where the library is or will be stored
     * @param engineName specify the engine to use to store the library data in physical location
     * @param engineOptions specify options which will be passed to the engine when open or created
     * the specified library
     * @throws LibraryNameInvalidException if the library name is not a valid name
     * @throws LibraryLocationInvalidException if the directory does not exist in the file system
     * @throws LibraryEngineInvalidException if the specified engine is not valid
     * @throws LibraryAssignException if the library cannot be assigned
     * @throws WpsSystemException if the WPS system call fails for some reason
     */
    public void assignLibrary(final String libraryName, final String physicalLocation,
                                                                 final String engineName, final String engineOptions) throws
            LibraryNameInvalidException,
            LibraryLocationInvalidException,
            LibraryEngineInvalidException,
            LibraryAssignException
    {
        try
        {
            // The server call takes the engine before the location, the reverse of this method's
            // parameter order.
            getSession().assignLibref(libraryName, engineName, physicalLocation, engineOptions);
        }
        catch (final InvalidLibraryName e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final InvalidEngineName e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final InvalidPhysicalLocation e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final LibraryAssignError e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    /**
     * Unassigns a library.
     * 
     * @param libraryName the name of the library
     * @throws LibraryNotFoundException if the library is not assigned in this WPS session
     * @throws LibraryInUseException if the library is currently in use and cannot be unassigned
     * @throws LibraryIsSystemException if you attempt to unassign a system library
     * @throws WpsSystemException if the WPS system call fails for some reason
     */
    public void unassignLibrary(final String libraryName) throws LibraryNotFoundException,
                   LibraryInUseException, LibraryIsSystemException
    {
        try
        {
            getSession().clearLibref(libraryName);
        }
        catch ( final NoSuchLibrary e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch ( final NoDeassignSystemLib e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch ( final LibraryInUse e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch ( final UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch ( final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }


    /**
     * Deletes the specified member from the specified library.
     * 
     * @param libraryName the name of the library
     * @param memberName the name of the member to delete
     * @param memberType the type of the member to delete
     * @throws LibraryMemberDeleteException if the library is not assigned or the library member cannot be deleted
     * @throws WpsSystemException if the WPS system call fails for some reason
     */
    public void deleteLibraryMember(final String libraryName, final String memberName, final LibraryMemberType memberType)
                   throws LibraryMemberDeleteException
    {
        Libref libref = null;
        
        try
        {
            libref = getLibref(libraryName);
        }
        catch(LibraryNotFoundException ex)
        {
            // The library name from the exception is stored under "member" with an empty reason.
            // The message therefore names the library, not the member.
            final String member = ex.getLibraryName();
            final String reason = "";
            final Map<String, Object> data = new HashMap<String, Object>();
            data.put("member", member);
            data.put("reason", reason);
            throw new LibraryMemberDeleteException("Error deleting library member '" + member + "'", 
                                                               data);
        }

        try
        {
            // The member type is sent as its toString form, as in doesMemberExist.
            libref.deleteMember(memberName, memberType.toString());
        }
        catch (final UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final ErrorDeletingMember e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
        finally
        {
            // Disposed whether the delete succeeds or throws.
            libref.dispose();
        }
    }

    /**
     * Renames the specified member in the specified library.
     * 
     * @param libraryName the name of the library
     * @param oldMemberName the existing name of the member to rename
     * @param newMemberName the new name of the member
     * @param memberType the type of the member to rename
     * @throws LibraryMemberRenameException if the library is not assigned or the library member cannot be renamed
     * @throws WpsSystemException if the WPS system call fails for some reason
     */
    public void renameLibraryMember(final String libraryName, final String oldMemberName, final String newMemberName, 
                                    final LibraryMemberType memberType) throws LibraryMemberRenameException
    {
        Libref libref = null;
        
        try
        {
            // Uses the same not-found handling as deleteLibraryMember, raising a rename exception
            // instead.
            libref = getLibref(libraryName);
        }
        catch(LibraryNotFoundException ex)
        {
            final String member = ex.getLibraryName();
            final String reason = "";
            final Map<String, Object> data = new HashMap<String, Object>();
            data.put("member", member);
            data.put("reason", reason);
            throw new LibraryMemberRenameException("Error renaming library member '" + member + "'", 
                                                               data);
        }

        try
        {
            libref.renameMember(oldMemberName, memberType.toString(), newMemberName);
        }
        catch (final UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final ErrorRenamingMember e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
        finally
        {
            // Disposed whether the rename succeeds or throws.
            libref.dispose();
        }
    }
    
    /**
     * The caller owns the returned Libref and must dispose it.
     */
    private Libref getLibref(final String libraryName)
    {
        try
        {
            return getSession().getLibref(libraryName);
        }
        catch (final NoSuchLibrary e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    private wps.server.LibraryMemberInfo[] getMembers(final String libraryName)
    {
        // Obtained outside the try, so the finally block only ever disposes a handle that was
        // actually returned.
        final Libref libref = getLibref(libraryName);

        try
        {
            // The member array is already received before the finally block disposes the handle.
            return libref.getMemberInfos();
        }
        catch (final ErrorReadingLibrary e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
        finally
        {
            libref.dispose();
        }
    }

    private List<LibraryLevelInfo> toLevels(final Libref libref)
    {
        try
        {
            final LibraryLevelInfosHolder holder = new LibraryLevelInfosHolder();
            // -1 requests every level of the library
            libref.getLevels(-1, holder);

            // getLevels fills holder.value, which sizes the result and supplies one entry per
            // level.
            final List<LibraryLevelInfo> result = new ArrayList<LibraryLevelInfo>(holder.value.length);

            for (final wps.server.LibraryLevelInfo level : holder.value)
            {
                result.add(new ImmutableLibraryLevelInfo.Builder().withLocation(level.physicalLocation)
                                      .withEngineName(level.engineName).withEngineProperties(toProperties
                                      (level.engineProperties)).build());
            }

            return result;
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Copies engine properties in order. An empty array gives an empty list.
     */
    private List<com.taldetra.sessionapi.NameValuePair> toProperties(final wps.server.NameValuePair[] engineProperties)
    {
        final List<com.taldetra.sessionapi.NameValuePair> result =
            new ArrayList<com.taldetra.sessionapi.NameValuePair>(engineProperties.length);

        for (final wps.server.NameValuePair prop : engineProperties)
        {
            result.add(new com.taldetra.sessionapi.NameValuePair(prop.name, prop.value));
        }

        return result;
    }
}
