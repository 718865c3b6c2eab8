/*
 * Uses double dispatch: each accept overload calls visit(this), so this class's static type picks
 * the visitor overload for written entries, while the event data is held by CatalogEntryEvent.
 */
package com.taldetra.sessionapi.event;

/**
 * Differs from CatalogEntryDeletedEvent only in the visit overload it selects.
 */
public class CatalogEntryWrittenEvent extends CatalogEntryEvent {
	public CatalogEntryWrittenEvent(String id, String libraryName, String catalogName, String entryName, String entryType) {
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
