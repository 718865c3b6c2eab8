/*
 * Member event for a deletion, adding no fields to MemberEvent; its accept overloads let visitors
 * tell a deletion apart from a write.
 */
package com.taldetra.sessionapi.event;

public class MemberDeletedEvent extends MemberEvent {
	public MemberDeletedEvent(String id, String libraryName, String memberName, String memberType) {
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
