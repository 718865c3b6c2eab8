/*
 * Visitor for the two fileref events, both with empty default bodies.
 */
package com.taldetra.sessionapi.event;

public interface WpsFilerefEventVisitor {

	default void visit(FilerefAssignedEvent event) {

	}

	default void visit(FilerefDeassignedEvent event) {

	}

}
