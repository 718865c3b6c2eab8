package com.taldetra.sessionapi.event;

/**
 * An event received when an image has been added to the ODS output.
 */
public class OdsImageAddedEvent extends WpsOdsEvent {
	/**
	 * Has the same destination, path and link fields as OdsTableAddedEvent, plus an optional image
	 * URL.
	 */
	private final String destinationId;

	private final String printPathString;

	private final String link;

	private final String imageUrl;

	/**
	 * All values are stored as given, and none is checked for null.
	 */
	public OdsImageAddedEvent(final String id, final String destinationId, final String printPathString,
			final String link, final String imageUrl) {
		super(id);

		this.destinationId = destinationId;
		this.printPathString = printPathString;
		this.link = link;
		this.imageUrl = imageUrl;
	}

	/**
	 * This form leaves imageUrl null, so getImageUrl() returns null for events built through it.
	 */
	public OdsImageAddedEvent(final String id, final String destinationId, final String printPathString,
			final String link) {
		this(id, destinationId, printPathString, link, null);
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
	 * Retrieve the output path of the image.
	 * 
	 * @return the image path string
	 **/
	public String getPrintPathString() {
		return printPathString;
	}

	/**
	 * Retrieve the link.
	 *
	 * @return the link
	 **/
	public String getLink() {
		return link;
	}

	/**
	 * Retrieve the image URL associated with this event, or {@code null} if no URL
	 * is associated.
	 *
	 * @return the image URL or {@code null}
	 **/
	public String getImageUrl() {
		return imageUrl;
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
