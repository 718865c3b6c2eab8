package com.taldetra.sessionapi.event;

public class OdsDestinationOpenedEvent extends WpsOdsEvent {
	private final String odsType;

	private final String filename;

	/**
	 * filename is null when no file is associated with the destination. Check it before treating
	 * it as a path.
	 */
	public OdsDestinationOpenedEvent(String id, String odsType, String filename) {
		super(id);

		this.odsType = odsType;
		this.filename = filename;
	}

	/**
	 * Retrieve the ODS destination type, e.g. 'PDF', 'RTF'.
	 *
	 * @return the ODS destination type
	 **/
	public String getOdsType() {
		return odsType;
	}

	/**
	 * Retrieve the filename associated to this destination, or {@code null} if no file is
	 * associated.
	 *
	 * @return the associated filename or {@code null}
	 **/
	public String getFilename() {
		return filename;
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
