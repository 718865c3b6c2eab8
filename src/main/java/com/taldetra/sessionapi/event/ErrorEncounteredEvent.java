package com.taldetra.sessionapi.event;

/**
 * An event indicating that an error was encountered.
 */
public class ErrorEncounteredEvent extends WpsExecutionEvent {
	/**
	 * Carries no error details; visitors receive only the source ID.
	 */
	public ErrorEncounteredEvent(String id) {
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
