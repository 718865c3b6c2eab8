/*
 * Execution event opening a submit, carrying only the source id; accept routes to this class's
 * visit overload.
 */
package com.taldetra.sessionapi.event;

public class SubmitStartedEvent extends WpsExecutionEvent {
	public SubmitStartedEvent(String id) {
		super(id);
	}

	@Override
	public void accept(WpsEventVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void accept(WpsExecutionEventVisitor visitor) {
		visitor.visit(this);
	}
}
