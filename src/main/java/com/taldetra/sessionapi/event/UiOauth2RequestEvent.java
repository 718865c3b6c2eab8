/*
 * UI event requesting an OAuth2 authentication code, holding a request id plus the authorisation
 * URI, client id, redirect URI and scope. UiListener passes the four strings to the interactor and
 * sends the returned code back under requestId.
 */
package com.taldetra.sessionapi.event;

public class UiOauth2RequestEvent extends WpsUiEvent {
	/**
	 * Echoed back with the code so the reply can be matched to this request.
	 */
	private final long requestId;
	private final String authorisationUri;
	private final String clientId;
	private final String redirectUri;
	private final String scope;

	public UiOauth2RequestEvent(String id, long requestId, String authorisationUri, String clientId, String redirectUri,
			String scope) {
		super(id);
		this.requestId = requestId;
		this.authorisationUri = authorisationUri;
		this.clientId = clientId;
		this.redirectUri = redirectUri;
		this.scope = scope;
	}

	public long requestId() {
		return requestId;
	}

	public String authorisationUri() {
		return authorisationUri;
	}

	public String clientId() {
		return clientId;
	}

	public String redirectUri() {
		return redirectUri;
	}

	public String scope() {
		return scope;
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
