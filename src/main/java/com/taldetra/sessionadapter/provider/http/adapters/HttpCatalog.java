package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.Catalog;
import com.taldetra.sessionadapter.CatalogEntryInfo;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogHandle;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.system.UnmappableStringException;

import java.util.Iterator;
import java.util.List;

/**
 * A <code>Catalog</code> adapter which exchanges information 
 * to/from a corresponding <code>HttpWpsSession</code> catalog provider.
 */

public class HttpCatalog implements Catalog {

	/**
	 * Constructor for the adapter.
	 * @param session the WpsSession instance to exchange information with.
	 * @param catalog the catalog handle, as retrieved from the target session.
	 */
	public HttpCatalog(WpsSession session, CatalogHandle catalog) {
		// Every call below passes this handle back to this same session.
		this.session = session;
		this.catalog = catalog;
	}

	@Override
	public void close() {
		session.closeCatalog(catalog);
	}

	@Override
	public CatalogEntryInfo[] getEntryInfos() throws CatalogReadException {
		List<com.taldetra.sessionapi.catalog.CatalogEntryInfo> catalogEntryInfoList = session
				.getCatalogEntries(catalog);
		// A null entry list from the session is reported as no entries, not as null.
		if (catalogEntryInfoList == null) {
			return new CatalogEntryInfo[0];
		}
		CatalogEntryInfo[] catalogEntryInfos = new CatalogEntryInfo[catalogEntryInfoList.size()];

		int currentElement = 0;
		Iterator<com.taldetra.sessionapi.catalog.CatalogEntryInfo> entryInfoIt = catalogEntryInfoList
				.iterator();
		while (entryInfoIt.hasNext()) {
			// Entries keep the session's order, and toEntryInfo converts each one.
			catalogEntryInfos[currentElement] = toEntryInfo(entryInfoIt.next());
			currentElement++;
		}
		return catalogEntryInfos;
	}

	@Override
	public void deleteEntry(String entryName, String typeShortNotation)
			throws CatalogEntryDeleteException, UnmappableStringException {
		// The session takes the entry name before the type, as this method does.
		session.deleteCatalogEntry(catalog, entryName, typeShortNotation);
	}

	@Override
	public void renameEntry(String entryName, String typeShortNotation,
			String newEntryName) throws CatalogEntryRenameException,
			UnmappableStringException {
		// The session takes the old name, the new name, then the type.
		session.renameCatalogEntry(catalog, entryName, newEntryName,
				typeShortNotation);
	}

	/**
	 * Provides an broker-generated CatalogEntryInfo instance from an
	 * HTTP-provided SessionAPI.CatalogEntryInfo instance.
	 * @param entry the session catalog entry info instance.
	 * @return the broker-sided catalog entry info instance.
	 */
	private static CatalogEntryInfo toEntryInfo(com.taldetra.sessionapi.catalog.CatalogEntryInfo entry) {
		// Fields are copied one to one, and the creation and modified dates pass through
		// unconverted.
		return new CatalogEntryInfo(entry.getName(), entry.getType(),
				entry.getDescription(), entry.getCreationDate(),
				entry.getLastModifiedDate());
	}

	private final WpsSession session;
	private final CatalogHandle catalog;
}
