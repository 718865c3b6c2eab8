/*
 * Visitor over every concrete event class, with one empty default visit overload each, so an
 * implementation overrides only the events it handles. Each event's accept calls visit(this), and
 * overload resolution on the static type picks the matching method. With no overload for the
 * WpsEvent base type, a new event class needs its own overload here for visit(this) to compile.
 */
package com.taldetra.sessionapi.event;

/**
 * An interface for performing operations on different types of
 * {@link WpsEvent}.
 */
public interface WpsEventVisitor {
	default void visit(PercentIncludeStartEvent event) {
	}

	default void visit(PercentIncludeEndEvent event) {
	}

	default void visit(ErrorEncounteredEvent event) {
	}

	default void visit(DatastepEndedEvent event) {
	}

	default void visit(DatastepStartedEvent event) {
	}

	default void visit(ProcEndedEvent event) {
	}

	default void visit(ProcStartedEvent event) {
	}

	default void visit(SubmitStartedEvent event) {
	}

	default void visit(SubmitCompletedEvent event) {
	}

	default void visit(FilerefAssignedEvent event) {
	}

	default void visit(FilerefDeassignedEvent event) {
	}

	default void visit(LibraryAssignedEvent event) {
	}

	default void visit(LibraryDeassignedEvent event) {
	}

	default void visit(MemberWrittenEvent event) {
	}

	default void visit(MemberDeletedEvent event) {
	}

	default void visit(CatalogEntryWrittenEvent event) {
	}

	default void visit(CatalogEntryDeletedEvent event) {
	}

	default void visit(OdsDestinationOpenedEvent event) {
	}

	default void visit(OdsSectionAddedEvent event) {
	}

	default void visit(OdsTableAddedEvent event) {
	}

	default void visit(OdsImageAddedEvent event) {
	}

	/**
	 * UI events can reach this visitor or WpsUiEventVisitor, depending on which accept overload
	 * the caller invokes.
	 */
	default void visit(UiNotifyEvent event) {
	}

	default void visit(UiRequestEvent event) {
	}

	default void visit(UiOauth2RequestEvent event) {
	}
}
