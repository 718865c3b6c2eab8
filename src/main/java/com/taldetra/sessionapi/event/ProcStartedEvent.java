/*
 * Execution event naming the procedure that started; the name is stored as given, null included,
 * and accept routes to this class's visit overload.
 */
package com.taldetra.sessionapi.event;

public class ProcStartedEvent extends WpsExecutionEvent {
	private final String procName;

	public ProcStartedEvent(String id, String procName) {
		super(id);
		this.procName = procName;
	}

	public String getProcName() {
		return procName;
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
