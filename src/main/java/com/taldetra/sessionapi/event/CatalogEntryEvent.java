package com.taldetra.sessionapi.event;

/**
 * Base class for catalog entry events such as {@link CatalogEntryDeletedEvent} and {@link CatalogEntryWrittenEvent}.
 */
public abstract class CatalogEntryEvent extends LibraryEvent {
	/**
	 * The name of the catalog, with the library name included.
	 */
	public final String catalogName;

	/**
	 * The name of the catalog entry modified.
	 */
	public final String entryName;

	/**
	 * The type of the catalog entry modified.
	 */
	public final String entryType;

	/**
	 * Create a new catalog entry event.
	 *
	 * @param id          the ID of the event source.
	 * @param libraryName the name of the library in which the catalog entry is modified.
	 * @param catalogName the name of the catalog, with the library name included.
	 * @param entryName   the name of the catalog entry.
	 * @param entryType   the type of the catalog entry.
	 */
	public CatalogEntryEvent(String id, String libraryName, String catalogName, String entryName, String entryType) {
		// Only the library name goes to LibraryEvent; the three entry fields are set here and
		// never change afterwards.
		super(id, libraryName);
		// catalogName already includes the library name, so prefixing it with getLibraryName()
		// would repeat the library. The public fields and the getters always return the same
		// values.
		this.catalogName = catalogName;
		this.entryName = entryName;
		this.entryType = entryType;
	}

	/**
	 * Retrieve the name of the catalog, with the library name included.
	 *
	 * @return the name of the catalog
	 */
	public String getCatalogName() {
		return catalogName;
	}

	/**
	 * Retrieve the name of the catalog entry.
	 *
	 * @return the entry name
	 */
	public String getEntryName() {
		return entryName;
	}

	/**
	 * Retrieve the type of the catalog entry.
	 *
	 * @return the entry type
	 */
	public String getEntryType() {
		return entryType;
	}
}
