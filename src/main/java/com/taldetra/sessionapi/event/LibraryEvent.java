package com.taldetra.sessionapi.event;

/**
 * Base class for library events such as {@link LibraryAssignedEvent} and {@link LibraryDeassignedEvent}.
 */
public abstract class LibraryEvent extends WpsLibraryEvent {
	/**
	 * Set once here. Member and catalog entry events inherit it as the library they belong to.
	 */
	private final String libraryName;

	/**
	 * Create a new library event.
	 *
	 * @param id          the id of the event source.
	 * @param libraryName the name of the library.
	 */
	public LibraryEvent(String id, String libraryName) {
		super(id);

		this.libraryName = libraryName;
	}

	/**
	 * Retrieve the name of the library.
	 *
	 * @return the libref of the library
	 */
	public String getLibraryName() {
		return libraryName;
	}
}
