/*
 * Execution event for a data step starting; each accept overload routes to the visitor's overload
 * for this class.
 */
package com.taldetra.sessionapi.event;

public class DatastepStartedEvent extends WpsExecutionEvent {

	public DatastepStartedEvent(String id) {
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
