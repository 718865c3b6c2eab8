/*
 * Execution event for entering an include, holding a depth, a description and a qualification
 * string. The constructor stores them unchecked, so zero, negative or null values pass straight
 * through. Both accept overloads route to this class's visit overload.
 */
package com.taldetra.sessionapi.event;

public class PercentIncludeStartEvent extends WpsExecutionEvent {
	private final int includeDepth;
	private final String description;
	private final String qualification;

	public PercentIncludeStartEvent(String id, int includeDepth, String description, String qualification) {
		super(id);

		this.includeDepth = includeDepth;
		this.description = description;
		this.qualification = qualification;
	}

	public int getIncludeDepth() {
		return includeDepth;
	}

	public String getDescription() {
		return description;
	}

	public String getQualification() {
		return qualification;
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
