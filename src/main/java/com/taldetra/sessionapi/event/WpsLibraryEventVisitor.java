package com.taldetra.sessionapi.event;

/**
 * WpsLibraryEventVisitor should be implemented to handle events that are
 * thrown from the {@link WpsSession}.  
 *
 *
 */
public interface WpsLibraryEventVisitor {

	/**
	 * Every visit method defaults to doing nothing, so a visitor overrides only the library event
	 * types it handles.
	 */
	default void visit(LibraryAssignedEvent event) {}
	default void visit(LibraryDeassignedEvent event) {}
	default void visit(MemberWrittenEvent event) {}
	default void visit(MemberDeletedEvent event) {}

	default void visit(CatalogEntryWrittenEvent event) {}
	default void visit(CatalogEntryDeletedEvent event) {}

}
