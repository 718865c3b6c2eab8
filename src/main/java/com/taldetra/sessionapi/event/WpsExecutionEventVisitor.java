/*
 * Narrower visitor covering only the nine execution event classes; every overload is an empty
 * default, so implementations override just the events they need.
 */
package com.taldetra.sessionapi.event;

public interface WpsExecutionEventVisitor {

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

}
