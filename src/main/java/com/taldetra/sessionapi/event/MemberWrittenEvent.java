/*
 * Member event for a write, adding no fields to MemberEvent; its accept overloads let visitors
 * tell a write apart from a deletion.
 */
package com.taldetra.sessionapi.event;

public class MemberWrittenEvent extends MemberEvent {
	public MemberWrittenEvent(String id, String libraryName, String memberName, String memberType) {
		super(id, libraryName, memberName, memberType);
	}

	@Override
	public void accept(WpsEventVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void accept(WpsLibraryEventVisitor visitor) {
		visitor.visit(this);
	}
}
