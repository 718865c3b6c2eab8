/*
 * Connects the session API's catalog calls to server catalog objects. openCatalog looks up a
 * library reference through the session, opens the named catalog and wraps it in a private handle
 * class that records whether it was opened for reading. The other public methods cast the given
 * handle to that class and delegate to it. Server exceptions are converted through
 * ExceptionTranslator. After close, the handle holds no catalog and every later call on it throws
 * CatalogHandleInvalidException.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryInfo;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogHandle;
import com.taldetra.sessionapi.catalog.CatalogHandleInvalidException;
import com.taldetra.sessionapi.catalog.CatalogInfo;
import com.taldetra.sessionapi.catalog.CatalogOpenMode;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.catalog.ImmutableCatalogEntryInfo;
import com.taldetra.sessionapi.catalog.ImmutableCatalogInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wpc.orb.SystemException;

import wps.server.Catalog;
import wps.server.ErrorDeletingCatalogEntry;
import wps.server.ErrorOpeningMember;
import wps.server.ErrorReadingCatalog;
import wps.server.ErrorReadingLibrary;
import wps.server.ErrorRenamingCatalogEntry;
import wps.server.Libref;
import wps.server.NoSuchLibrary;
import wps.server.NoSuchMember;
import wps.server.UnmappableString;

public class CatalogTranslator extends Translator {

	public CatalogTranslator( OrbWpsSession session ) {
		super(session);
	}

	/**
	 * The cast means a handle that did not come from openCatalog fails with ClassCastException
	 * rather than a catalog exception.
	 */
	public CatalogInfo getCatalogInfo(CatalogHandle handle) throws CatalogHandleInvalidException, CatalogReadException {
		return ((CatalogHandleImpl)handle).getInfo();
	}

	public List<CatalogEntryInfo> getCatalogEntries(CatalogHandle handle) throws CatalogHandleInvalidException, CatalogReadException {
		return ((CatalogHandleImpl)handle).getEntries();
	}

	public CatalogHandle openCatalog(String libraryName, String catalogName, CatalogOpenMode mode) throws LibraryNotFoundException, LibraryReadException, LibraryMemberOpenException, LibraryMemberNotFoundException {
		Libref libref;
		try {
			libref = getSession().getLibref(libraryName);
		} catch (NoSuchLibrary e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (UnmappableString e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		}
		// The library reference is needed only to open the catalog, so it is disposed in the
		// finally block whether opening succeeds or fails, while the returned handle keeps the
		// catalog.
		try {
			// Only READ makes the handle read-only; any other mode, including null, allows deletes
			// and renames.
			return new CatalogHandleImpl(libref.openCatalog(catalogName), mode == CatalogOpenMode.READ);
		} catch (ErrorReadingLibrary e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (NoSuchMember e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (ErrorOpeningMember e) {
			// A "not found" reason is reported as an unknown catalog
			if( e.reason.endsWith( "not found" ) ) {
				// For example, a reason ending in "not found" for member X becomes
				// LibraryMemberNotFoundException with member_name X in its data map; any other
				// reason goes through the generic translation below.
				Map<String, Object> data = new HashMap<>();
				data.put("member_name", e.member_name);
				throw new LibraryMemberNotFoundException("Unknown catalog '" + e.member_name + "'", data);
			}
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (UnmappableString e) {
			throw ExceptionTranslator.asWpsSessionException(e);
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		} finally {
			// This runs after the return value has been built, so the new handle is created before
			// the reference is released.
			libref.dispose();
		}
	}

	public void closeCatalog(CatalogHandle handle) throws CatalogHandleInvalidException {
		((CatalogHandleImpl)handle).close();
	}

	public void deleteCatalogEntry(CatalogHandle handle, String entryName, String entryType) throws CatalogHandleInvalidException, CatalogEntryDeleteException {
		((CatalogHandleImpl)handle).deleteEntry(entryType, entryName);
	}

	public void renameCatalogEntry(CatalogHandle handle, String oldName, String newName, String entryType) throws CatalogHandleInvalidException, CatalogEntryRenameException {
		((CatalogHandleImpl)handle).renameEntry(entryType, oldName, newName);
	}

	/**
	 * Holds one open server catalog. A null catalog field marks the handle as closed, and each
	 * public method checks for this before calling the server.
	 */
	private static class CatalogHandleImpl implements CatalogHandle {

		/**
		 * Not final because close sets it to null to invalidate the handle.
		 */
		private Catalog catalog;
		private final boolean readOnly;

		public CatalogHandleImpl( Catalog catalog, boolean readOnly ) {
			this.catalog = catalog;
			this.readOnly = readOnly;
		}

		public CatalogInfo getInfo() {
			checkValid();
			try {
				return new ImmutableCatalogInfo.Builder().withName(catalog.getName()).build();
			} catch (SystemException e) {
				throw ExceptionTranslator.asWpsSystemException(e);
			}
		}

		public List<CatalogEntryInfo> getEntries() {
			checkValid();
			try {
				wps.server.CatalogEntryInfo[] entryInfos = catalog.getEntryInfos();
				// Sized from the server array, so an empty catalog gives an empty list rather than
				// null.
				List<CatalogEntryInfo> entries = new ArrayList<>( entryInfos.length );
				for( wps.server.CatalogEntryInfo e : entryInfos ) {
					// Each server field is copied unchanged, and entries keep the order in which
					// the server returned them.
					entries.add(new ImmutableCatalogEntryInfo.Builder().withName(e.name).withType(e.type).withDescription(e.description).withCreationDate(e.creationDate).withLastModifiedDate(e.lastModifiedDate).build());
				}
				return entries;
			} catch (ErrorReadingCatalog e) {
				throw ExceptionTranslator.asWpsSessionException(e);
			} catch (SystemException e) {
				throw ExceptionTranslator.asWpsSystemException(e);
			}
		}

		private void checkValid() {
			if( catalog == null ) {
				throw new CatalogHandleInvalidException("No catalog for handle", null);
			}
		}

		/**
		 * Takes type then name, but the server call below takes name then type.
		 */
		public void deleteEntry( String entryType, String entryName ) {
			checkValid();
			// The validity check comes first, so a closed read-only handle reports a missing
			// catalog rather than read-only.
			if( readOnly ) {
				throw new CatalogHandleInvalidException("Catalog is read only", null);
			}
			try {
				catalog.deleteEntry(entryName, entryType);
			} catch (ErrorDeletingCatalogEntry e) {
				throw ExceptionTranslator.asWpsSessionException(e);
			} catch (UnmappableString e) {
				throw ExceptionTranslator.asWpsSessionException(e);
			} catch (SystemException e) {
				throw ExceptionTranslator.asWpsSystemException(e);
			}
		}

		public void renameEntry( String entryType, String oldName, String newName ) {
			checkValid();
			if( readOnly ) {
				throw new CatalogHandleInvalidException("Catalog is read only", null);
			}
			try {
				// The server call takes the old name, the type, then the new name.
				catalog.renameEntry(oldName, entryType, newName);
			} catch (ErrorRenamingCatalogEntry e) {
				throw ExceptionTranslator.asWpsSessionException(e);
			} catch (UnmappableString e) {
				throw ExceptionTranslator.asWpsSessionException(e);
			} catch (SystemException e) {
				throw ExceptionTranslator.asWpsSystemException(e);
			}
		}

		/**
		 * A second close on the same handle throws CatalogHandleInvalidException from checkValid.
		 */
		public void close() {
			checkValid();
			try {
				catalog.close();
				// The field is cleared only after the server close returns, so if that close
				// throws, the handle stays valid and close can be called again.
				catalog = null;
			} catch (SystemException e) {
				throw ExceptionTranslator.asWpsSystemException(e);
			}
		}

	}

}
