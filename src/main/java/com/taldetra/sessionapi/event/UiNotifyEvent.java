/*
 * UI event asking for a message to be shown, holding a title, message and notification type;
 * UiListener passes these unchanged to showMessage on its worker thread. Both accept overloads
 * route to this class's visit overload.
 */
package com.taldetra.sessionapi.event;

import com.taldetra.sessionapi.UserInteractor;

public class UiNotifyEvent extends WpsUiEvent {
	private final String title;
	private final String message;
	private final UserInteractor.UserInteractorNotificationType type;

	public UiNotifyEvent(String id, String title, String message, UserInteractor.UserInteractorNotificationType type) {
		super(id);
		this.title = title;
		this.message = message;
		this.type = type;
	}

	public String title() {
		return title;
	}

	public String message() {
		return message;
	}

	public UserInteractor.UserInteractorNotificationType type() {
		return type;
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
