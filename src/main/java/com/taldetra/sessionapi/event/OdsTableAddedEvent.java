package com.taldetra.sessionapi.event;

/**
 * Shares the destination ID, print path and link with OdsImageAddedEvent but has no image URL.
 */
public class OdsTableAddedEvent extends WpsOdsEvent {
	private final String destinationId;

	private final String printPathString;

	private final String link;

	/**
	 * All three values are stored as given, and none is checked for null.
	 */
	public OdsTableAddedEvent(final String id, final String destinationId, final String printPathString,
			final String link) {
		super(id);

		this.destinationId = destinationId;
		this.printPathString = printPathString;
		this.link = link;
	}

	/**
	 * Retrieve the destination ID.
	 *
	 * @return the destination ID
	 **/
	public String getDestinationId() {
		return destinationId;
	}

	/**
	 * Retrieve the print path string.
	 *
	 * @return the print path string
	 **/
	public String getPrintPathString() {
		return printPathString;
	}

	/**
	 * Retrieve the link.
	 *
	 * @return the link string
	 **/
	public String getLink() {
		return link;
	}

	@Override
	public void accept(WpsEventVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void accept(WpsOdsEventVisitor visitor) {
		visitor.visit(this);
	}
}
