/*
 * Library event for an assignment, adding nothing beyond id and library name; accept dispatches by
 * concrete type.
 */
package com.taldetra.sessionapi.event;

public class LibraryAssignedEvent extends LibraryEvent {
	public LibraryAssignedEvent(String id, String libraryName) {
		super(id, libraryName);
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
