/*
 * UI event asking the user for input, with a title, a prompt and a hideInput flag; UiListener
 * passes all three to getUserInput and sends the answer back through UiResponder under requestId.
 */
package com.taldetra.sessionapi.event;

public class UiRequestEvent extends WpsUiEvent {
	private final long requestId;
	private final String title;
	private final String prompt;
	private final boolean hideInput;

	public UiRequestEvent(String id, long requestId, String title, String prompt, boolean hideInput) {
		super(id);
		this.requestId = requestId;
		this.title = title;
		this.prompt = prompt;
		this.hideInput = hideInput;
	}

	public long requestId() {
		return requestId;
	}

	public String title() {
		return title;
	}

	public String prompt() {
		return prompt;
	}

	public boolean hideInput() {
		return hideInput;
	}

	@Override
	public void accept(WpsEventVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public void accept(WpsUiEventVisitor visitor) {
		visitor.visit(this);
	}
}
