/*
 * ODS event visitor whose defaults all do nothing, so implementers override only needed cases.
 */
package com.taldetra.sessionapi.event;

public interface WpsOdsEventVisitor {

	default void visit(OdsDestinationOpenedEvent event) {}
	default void visit(OdsSectionAddedEvent event) {}
	default void visit(OdsTableAddedEvent event) {}
	default void visit(OdsImageAddedEvent event) {}
}
