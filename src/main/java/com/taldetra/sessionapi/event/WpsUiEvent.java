package com.taldetra.sessionapi.event;

/**
 * A WpsUiEvent represents event(s) occurring in the {@link WpsSession} in relation
 * to one of its session attached components.
 */
@SuppressWarnings("serial")
public abstract class WpsUiEvent extends WpsEvent {

	public WpsUiEvent(String id) {
		super(id);
	}

	/**
	 * Each concrete UI event implements this so a visitor can handle it by type.
	 */
	public abstract void accept(WpsUiEventVisitor visitor);
  
  
}
