/*
 * Uses double dispatch: each accept overload calls visit(this), so this class's static type picks
 * the visitor overload for deleted entries, while the event data is held by CatalogEntryEvent.
 */
package com.taldetra.sessionapi.event;

/**
 * Differs from CatalogEntryWrittenEvent only in the visit overload it selects.
 */
public class CatalogEntryDeletedEvent extends CatalogEntryEvent {
	public CatalogEntryDeletedEvent(String id, String libraryName, String catalogName, String entryName, String entryType) {
		super(id, libraryName, catalogName, entryName, entryType);
	}

	@Override
	public void accept(WpsEventVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void accept(WpsLibraryEventVisitor visitor) {
		visitor.visit(this);
	}
}
