/*
 * Execution event for leaving an include, holding an include depth and a description exactly as
 * passed in, with no checks on either. Both accept overloads route to the visit overload for this
 * class.
 */
package com.taldetra.sessionapi.event;

public class PercentIncludeEndEvent extends WpsExecutionEvent {
	private final int includeDepth;
	private final String description;

	public PercentIncludeEndEvent(String id, int includeDepth, String description) {
		super(id);

		this.includeDepth = includeDepth;
		this.description = description;
	}

	public int getIncludeDepth() {
		return includeDepth;
	}

	public String getDescription() {
		return description;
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
