/*
 * Presents a wps.server.Catalog through the local Catalog interface by forwarding each call to the
 * wrapped object and translating what it throws. Server-specific failures (read, delete, rename
 * and unmappable-string errors) are rethrown through ExceptionTranslator.asWpsSessionException,
 * while an ORB SystemException goes through asWpsSystemException. Entry listings are converted
 * into local CatalogEntryInfo objects before being returned.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.Catalog;
import com.taldetra.sessionadapter.CatalogEntryInfo;
import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;
import com.taldetra.sessionapi.system.UnmappableStringException;

import wpc.orb.SystemException;

import wps.server.ErrorDeletingCatalogEntry;
import wps.server.ErrorReadingCatalog;
import wps.server.ErrorRenamingCatalogEntry;
import wps.server.UnmappableString;

public class OrbCatalog implements Catalog {
    private final wps.server.Catalog catalog;

    public OrbCatalog(wps.server.Catalog catalog) {
        this.catalog = catalog;
    }
    /**
     * The translated system exception must be unchecked, since close declares no checked
     * exceptions.
     */
    @Override
    public void close() {
        try {
            catalog.close();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Fetches the server's entry list and converts it; ErrorReadingCatalog goes through
     * asWpsSessionException, the path used for catalog-level failures.
     */
    @Override
    public CatalogEntryInfo[] getEntryInfos() throws CatalogReadException {
        try {
            return toCatalogEntryInfoArray(catalog.getEntryInfos());
        } catch (ErrorReadingCatalog e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Name and type together identify the entry; deletion failures and strings the server cannot
     * map are translated separately, and any other ORB failure becomes a system exception.
     */
    @Override
    public void deleteEntry(String name, String type) throws CatalogEntryDeleteException, UnmappableStringException {
        try {
            catalog.deleteEntry(name, type);
        } catch (ErrorDeletingCatalogEntry e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    @Override
    public void renameEntry(String name, String type, String newName) throws CatalogEntryRenameException, UnmappableStringException {
        try {
            catalog.renameEntry(name, type, newName);
        } catch (ErrorRenamingCatalogEntry e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Returns null for a null list; otherwise builds one local entry per server entry, in the same
     * order, carrying over name, type, description and both dates.
     */
    private CatalogEntryInfo[] toCatalogEntryInfoArray(wps.server.CatalogEntryInfo[] entryInfos) {
        if (entryInfos == null)
            return null;
        int n = entryInfos.length;
        CatalogEntryInfo[] array = new CatalogEntryInfo[n];
        for (int i = 0; i < n; ++i) {
            wps.server.CatalogEntryInfo src = entryInfos[i];
            array[i] = new CatalogEntryInfo(src.name, src.type, src.description, src.creationDate, src.lastModifiedDate);
        }
        return array;
    }
}
