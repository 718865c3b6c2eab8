/*
 * Fileref event carrying the fileref that was deassigned; both accept overloads route to the
 * matching visit overload, so visitors see the concrete type.
 */
package com.taldetra.sessionapi.event;

public class FilerefDeassignedEvent extends WpsFilerefEvent {
	private final String fileref;

	public FilerefDeassignedEvent(String id, String fileref) {
		super(id);

		this.fileref = fileref;
	}

	public String getFileref() {
		return fileref;
	}

	@Override
	public void accept(WpsEventVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void accept(WpsFilerefEventVisitor visitor) {
		visitor.visit(this);
	}
}
