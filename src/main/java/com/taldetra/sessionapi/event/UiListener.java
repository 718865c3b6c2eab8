/*
 * Handles UI events from the session by dispatching them, through a visitor, onto a single worker
 * thread that calls a UserInteractor. Notifications show a message; input and OAuth2 requests ask
 * the interactor for a value and pass it, with the request id, to the UiResponder. Until
 * setInteractor supplies a non-null interactor, UI events are dropped, and requests then get no
 * reply.
 */
package com.taldetra.sessionapi.event;

import com.taldetra.sessionapi.UserInteractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UiListener implements WpsUiListener {
	private static class UiVisitor implements WpsUiEventVisitor {
		private final ExecutorService executor;
		private final UiResponder responder;
		private UserInteractor interactor;

		private static class Notify implements Runnable {
			UserInteractor interactor;
			UiNotifyEvent event;

			public Notify(UserInteractor interactor, UiNotifyEvent event) {
				this.interactor = interactor;
				this.event = event;
			}

			@Override
			public void run() {
				interactor.showMessage(event.title(), event.message(), event.type());
			}
		}

		private static class Request implements Runnable {
			final UserInteractor interactor;
			final UiRequestEvent event;
			final UiResponder responder;

			public Request(UserInteractor interactor, UiRequestEvent event, UiResponder responder) {
				this.interactor = interactor;
				this.event = event;
				this.responder = responder;
			}

			@Override
			public void run() {
				String userInput = interactor.getUserInput(event.title(), event.prompt(), event.hideInput());
				// Replies under the event's request id so the responder can pair the answer with
				// its request.
				responder.send(event.requestId(), userInput);
			}
		}

		private static class Oauth2Request implements Runnable {
			final UserInteractor interactor;
			final UiOauth2RequestEvent event;
			final UiResponder responder;

			public Oauth2Request(UserInteractor interactor, UiOauth2RequestEvent event, UiResponder responder) {
				this.interactor = interactor;
				this.event = event;
				this.responder = responder;
			}

			@Override
			public void run() {
				String code = interactor.getOauth2AuthenticationCode(event.authorisationUri(), event.clientId(),
						event.redirectUri(), event.scope());
				responder.send(event.requestId(), code);
			}
		}

		public UiVisitor(UiResponder responder) {
			// One thread means prompts run one at a time, in arrival order, and never on the
			// thread that delivers events.
			this.executor = Executors.newFixedThreadPool(1);
			this.responder = responder;
		}

		public void shutdown() {
			executor.shutdown();
			try {
				// Waits at most one second; shutdown does not interrupt, so a prompt still open
				// after that keeps running while this call returns.
				executor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Ignore
			}
		}

		public void setInteractor(UserInteractor interactor) {
			this.interactor = interactor;
		}

		@Override
		public void visit(UiNotifyEvent event) {
			if (interactor != null) {
				// The interactor is captured here, so a later setInteractor call does not change
				// tasks already queued.
				executor.execute(new Notify(interactor, event));
			}
		}

		@Override
		public void visit(UiRequestEvent event) {
			if (interactor != null) {
				executor.execute(new Request(interactor, event, responder));
			}
		}

		@Override
		public void visit(UiOauth2RequestEvent event) {
			if (interactor != null) {
				executor.execute(new Oauth2Request(interactor, event, responder));
			}
		}
	}

	private final UiVisitor visitor;

	public UiListener(UiResponder responder) {
		this.visitor = new UiVisitor(responder);
	}

	public void shutdown() {
		visitor.shutdown();
	}

	public void setInteractor(UserInteractor interactor) {
		visitor.setInteractor(interactor);
	}

	@Override
	public void event(WpsUiEvent event) {
		// Double dispatch: the event's accept picks the visit overload for its own class.
		event.accept(visitor);
	}
}
