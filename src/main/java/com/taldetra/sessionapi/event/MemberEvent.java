package com.taldetra.sessionapi.event;

/**
 * Base class for member events such as {@link MemberWrittenEvent}
 */
public abstract class MemberEvent extends LibraryEvent {
	/**
	 * Name and type are stored as given, without validation, and cannot change after construction.
	 */
	private final String memberName;
	private final String memberType;

	/**
	 * Create a new member event.
	 *
	 * @param id          the ID of the event source.
	 * @param libraryName the name of the library in which the member was modified.
	 * @param memberName  the name of the member.
	 * @param memberType  the type of the member.
	 */
	public MemberEvent(String id, String libraryName, String memberName, String memberType) {
		// The library name goes to LibraryEvent, so getLibraryName() returns the library that
		// holds this member.
		super(id, libraryName);

		this.memberName = memberName;
		this.memberType = memberType;
	}

	/**
	 * Retrieve the name of the member.
	 *
	 * @return the name of the member
	 */
	public String getMemberName() {
		return memberName;
	}

	/**
	 * Retrieve the type of the member.
	 *
	 * @return the type of the member
	 */
	public String getMemberType() {
		return memberType;
	}
}
