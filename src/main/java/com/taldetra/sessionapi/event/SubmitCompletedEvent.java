/*
 * Execution event closing a submit and carrying its integer return code, stored as given; both
 * accept overloads route to the visit overload for this class.
 */
package com.taldetra.sessionapi.event;

public class SubmitCompletedEvent extends WpsExecutionEvent {
	private final int returnCode;

	public SubmitCompletedEvent(String id, int returnCode) {
		super(id);

		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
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
