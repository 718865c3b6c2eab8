package com.taldetra.sessionapi.event;

/**
 * WpsUiEventVisitor should be implemented to handle events that are
 * thrown from the {@link WpsSession}.  
 */
public interface WpsUiEventVisitor {

	/**
	 * Every visit method is a no-op default; override only the UI events needed.
	 */
	default void visit(UiNotifyEvent event) {}
	default void visit(UiRequestEvent event) {}
	default void visit(UiOauth2RequestEvent event) {}

}
