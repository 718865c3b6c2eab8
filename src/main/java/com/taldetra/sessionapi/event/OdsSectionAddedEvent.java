package com.taldetra.sessionapi.event;

public class OdsSectionAddedEvent extends WpsOdsEvent {
	/**
	 * The fields are public final and also have getters; both always give the same value.
	 */
	public final String sectionName;

	public final String sectionTitle;

	public OdsSectionAddedEvent(String id, String sectionName, String sectionTitle) {
		super(id);

		this.sectionName = sectionName;
		this.sectionTitle = sectionTitle;
	}

	/**
	 * Retrieve the section manager's section name.
	 *
	 * @return the ODS section name
	 **/
	public String getSectionName() {
		return sectionName;
	}

	/**
	 * Retrieve the section manager's section title.
	 *
	 * @return the ODS section title
	 **/
	public String getSectionTitle() {
		return sectionTitle;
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
