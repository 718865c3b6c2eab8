/*
 * Fans a stream of session events out to registered listeners. onEvent hands each event, in list
 * order, to every WpsSessionListener held here, the first being an internal Router. Router passes
 * the event to its Visitor through accept, and the visit overload matching the event's runtime
 * class forwards it to one of five typed lists: execution, fileref, library, ODS or UI listeners.
 * The typed addListener and removeListener overloads edit those lists, the WpsSessionListener ones
 * edit the outer list, and reset empties both and puts the Router back. All lists are
 * copy-on-write, so they may change while an event is being dispatched.
 */
package com.taldetra.sessionapi.provider.http;

import com.taldetra.sessionapi.event.CatalogEntryDeletedEvent;
import com.taldetra.sessionapi.event.CatalogEntryWrittenEvent;
import com.taldetra.sessionapi.event.DatastepEndedEvent;
import com.taldetra.sessionapi.event.DatastepStartedEvent;
import com.taldetra.sessionapi.event.ErrorEncounteredEvent;
import com.taldetra.sessionapi.event.FilerefAssignedEvent;
import com.taldetra.sessionapi.event.FilerefDeassignedEvent;
import com.taldetra.sessionapi.event.LibraryAssignedEvent;
import com.taldetra.sessionapi.event.LibraryDeassignedEvent;
import com.taldetra.sessionapi.event.MemberDeletedEvent;
import com.taldetra.sessionapi.event.MemberWrittenEvent;
import com.taldetra.sessionapi.event.OdsDestinationOpenedEvent;
import com.taldetra.sessionapi.event.OdsImageAddedEvent;
import com.taldetra.sessionapi.event.OdsSectionAddedEvent;
import com.taldetra.sessionapi.event.OdsTableAddedEvent;
import com.taldetra.sessionapi.event.PercentIncludeEndEvent;
import com.taldetra.sessionapi.event.PercentIncludeStartEvent;
import com.taldetra.sessionapi.event.ProcEndedEvent;
import com.taldetra.sessionapi.event.ProcStartedEvent;
import com.taldetra.sessionapi.event.SubmitCompletedEvent;
import com.taldetra.sessionapi.event.SubmitStartedEvent;
import com.taldetra.sessionapi.event.UiNotifyEvent;
import com.taldetra.sessionapi.event.UiOauth2RequestEvent;
import com.taldetra.sessionapi.event.UiRequestEvent;
import com.taldetra.sessionapi.event.WpsEvent;
import com.taldetra.sessionapi.event.WpsEventVisitor;
import com.taldetra.sessionapi.event.WpsExecutionEvent;
import com.taldetra.sessionapi.event.WpsExecutionListener;
import com.taldetra.sessionapi.event.WpsFilerefEvent;
import com.taldetra.sessionapi.event.WpsFilerefListener;
import com.taldetra.sessionapi.event.WpsLibraryEvent;
import com.taldetra.sessionapi.event.WpsLibraryListener;
import com.taldetra.sessionapi.event.WpsOdsEvent;
import com.taldetra.sessionapi.event.WpsOdsListener;
import com.taldetra.sessionapi.event.WpsSessionListener;
import com.taldetra.sessionapi.event.WpsUiEvent;
import com.taldetra.sessionapi.event.WpsUiListener;

import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventRouter {

	/**
	 * Instance logger used only by onEvent; the nested Visitor declares its own static logger
	 * under the same EventRouter class name, so failures from typed and session listeners appear
	 * under one logger.
	 */
	final Logger logger      = LoggerFactory.getLogger(EventRouter.class);

	/**
	 * The one WpsSessionListener this class installs for itself, turning each generic event into a
	 * typed callback via its Visitor; as a static nested class it keeps no reference to the
	 * enclosing EventRouter and only forwards calls.
	 */
	static private class Router implements WpsSessionListener {

		/**
		 * Holds the typed listener lists and maps each concrete event class to exactly one of
		 * them, so a listener sees only its category; for example, a MemberWrittenEvent reaches
		 * library listeners and never execution or ODS ones.
		 */
		static private class Visitor implements WpsEventVisitor {

			private static final Logger logger = LoggerFactory.getLogger(EventRouter.class);

			/**
			 * Copy-on-write lists: add and remove copy the backing array while forEach walks the
			 * array present when it began, so a listener may register or remove itself during a
			 * callback without a ConcurrentModificationException, and the change takes effect from
			 * the next event. Duplicates are kept, so a listener added twice is called twice per
			 * event.
			 */
			private final CopyOnWriteArrayList<WpsExecutionListener> executionListeners =
					new CopyOnWriteArrayList<WpsExecutionListener>();

			private final CopyOnWriteArrayList<WpsFilerefListener> filerefListeners =
					new CopyOnWriteArrayList<WpsFilerefListener>();

			private final CopyOnWriteArrayList<WpsLibraryListener> libraryListeners =
					new CopyOnWriteArrayList<WpsLibraryListener>();

			private final CopyOnWriteArrayList<WpsOdsListener> odsListeners =
					new CopyOnWriteArrayList<WpsOdsListener>();

			private final CopyOnWriteArrayList<WpsUiListener> uiListeners =
					new CopyOnWriteArrayList<WpsUiListener>();

			/**
			 * %INCLUDE start and end are routed with the other execution events.
			 */
			@Override
			public void visit(PercentIncludeStartEvent event) {
				onExecutionEvent(event);
			}

			@Override
			public void visit(PercentIncludeEndEvent event) {
				onExecutionEvent(event);
			}
			
			/**
			 * Errors have no separate channel; execution listeners receive them alongside the step
			 * start and end events.
			 */
			@Override
			public void visit(ErrorEncounteredEvent event) {
				onExecutionEvent(event);
			}

			@Override
			public void visit(DatastepEndedEvent event) {
				onExecutionEvent(event);
			}

			@Override
			public void visit(DatastepStartedEvent event) {
				onExecutionEvent(event);
			}

			@Override
			public void visit(ProcEndedEvent event) {
				onExecutionEvent(event);
			}

			@Override
			public void visit(ProcStartedEvent event) {
				onExecutionEvent(event);
			}

			@Override
			public void visit(SubmitStartedEvent event) {
				onExecutionEvent(event);
			}

			@Override
			public void visit(SubmitCompletedEvent event) {
				onExecutionEvent(event);
			}

			@Override
			public void visit(FilerefAssignedEvent event) {
				onFilerefEvent(event);
			}

			@Override
			public void visit(FilerefDeassignedEvent event) {
				onFilerefEvent(event);
			}

			/**
			 * Library listeners also receive member and catalog-entry writes and deletions, not
			 * only assignment changes.
			 */
			@Override
			public void visit(LibraryAssignedEvent event) {
				onLibraryEvent(event);
			}

			@Override
			public void visit(LibraryDeassignedEvent event) {
				onLibraryEvent(event);
			}

			@Override
			public void visit(MemberWrittenEvent event) {
				onLibraryEvent(event);
			}

			@Override
			public void visit(MemberDeletedEvent event) {
				onLibraryEvent(event);
			}

			@Override
			public void visit(CatalogEntryWrittenEvent event) {
				onLibraryEvent(event);
			}

			@Override
			public void visit(CatalogEntryDeletedEvent event) {
				onLibraryEvent(event);
			}

			@Override
			public void visit(OdsDestinationOpenedEvent event) {
				onOdsEvent(event);
			}

			@Override
			public void visit(OdsSectionAddedEvent event) {
				onOdsEvent(event);
			}

			@Override
			public void visit(OdsTableAddedEvent event) {
				onOdsEvent(event);
			}

			@Override
			public void visit(OdsImageAddedEvent event) {
				onOdsEvent(event);
			}

			/**
			 * Notify, request and OAuth2 request UI events all share the single UI list.
			 */
			@Override
			public void visit(UiNotifyEvent event) {
				onUiEvent(event);
			}

			@Override
			public void visit(UiRequestEvent event) {
				onUiEvent(event);
			}

			@Override
			public void visit(UiOauth2RequestEvent event) {
				onUiEvent(event);
			}

			/**
			 * Which list receives the listener is fixed at compile time by the overload matching
			 * the argument's static type; nothing checks whether it implements other listener
			 * interfaces too.
			 */
			public void addListener(WpsExecutionListener listener) {
				executionListeners.add(listener);
			}

			public void addListener(WpsFilerefListener listener) {
				filerefListeners.add(listener);
			}

			public void addListener(WpsLibraryListener listener) {
				libraryListeners.add(listener);
			}

			public void addListener(WpsOdsListener listener) {
				odsListeners.add(listener);
			}

			public void addListener(WpsUiListener listener) {
				uiListeners.add(listener);
			}

			/**
			 * CopyOnWriteArrayList.remove drops only the first element equal to the argument and
			 * does nothing if none matches, so a listener added twice needs two removals.
			 */
			public void removeListener(WpsExecutionListener listener) {
				executionListeners.remove(listener);
			}

			public void removeListener(WpsFilerefListener listener) {
				filerefListeners.remove(listener);
			}

			public void removeListener(WpsLibraryListener listener) {
				libraryListeners.remove(listener);
			}

			public void removeListener(WpsOdsListener listener) {
				odsListeners.remove(listener);
			}

			public void removeListener(WpsUiListener listener) {
				uiListeners.remove(listener);
			}

			/**
			 * Empties all five lists; a dispatch already iterating keeps its snapshot and may
			 * still call listeners after this returns.
			 */
			public void removeAll() {
				uiListeners.clear();
				odsListeners.clear();
				libraryListeners.clear();
				filerefListeners.clear();
				executionListeners.clear();
			}

			private void onExecutionEvent(WpsExecutionEvent event) {
				// An exception from one listener is logged, as in onEvent, and the rest of the list
				// still receives the event. The other on*Event methods repeat this pattern. Errors
				// are not caught here.
				executionListeners.forEach(listener -> {
					try {
						listener.event(event);
					} catch (Exception e) {
						logger.error("Exception in listener " + listener.toString() + " for event: " + event.toString(), e);
					}
				});
			}

			private void onFilerefEvent(WpsFilerefEvent event) {
				filerefListeners.forEach(listener -> {
					try {
						listener.event(event);
					} catch (Exception e) {
						logger.error("Exception in listener " + listener.toString() + " for event: " + event.toString(), e);
					}
				});
			}

			private void onLibraryEvent(WpsLibraryEvent event) {
				libraryListeners.forEach(listener -> {
					try {
						listener.event(event);
					} catch (Exception e) {
						logger.error("Exception in listener " + listener.toString() + " for event: " + event.toString(), e);
					}
				});
			}

			private void onOdsEvent(WpsOdsEvent event) {
				odsListeners.forEach(listener -> {
					try {
						listener.event(event);
					} catch (Exception e) {
						logger.error("Exception in listener " + listener.toString() + " for event: " + event.toString(), e);
					}
				});
			}

			private void onUiEvent(WpsUiEvent event) {
				uiListeners.forEach(listener -> {
					try {
						listener.event(event);
					} catch (Exception e) {
						logger.error("Exception in listener " + listener.toString() + " for event: " + event.toString(), e);
					}
				});
			}

		}

		/**
		 * Created once per Router and never replaced, so reset empties these lists in place rather
		 * than installing a new visitor.
		 */
		private final Visitor visitor = new Visitor();

		@Override
		public void event(WpsEvent event) {
			// accept calls back the visit overload for the event's runtime class; because the
			// Visitor catches exceptions from typed listeners, any exception reaching onEvent's
			// catch from here arises outside those listener calls.
			event.accept(visitor);
		}

		public void addListener(WpsExecutionListener listener) {
			visitor.addListener(listener);
		}

		public void addListener(WpsFilerefListener listener) {
			visitor.addListener(listener);
		}

		public void addListener(WpsLibraryListener listener) {
			visitor.addListener(listener);
		}

		public void addListener(WpsOdsListener listener) {
			visitor.addListener(listener);
		}

		public void addListener(WpsUiListener listener) {
			visitor.addListener(listener);
		}

		public void removeListener(WpsExecutionListener listener) {
			visitor.removeListener(listener);
		}

		public void removeListener(WpsFilerefListener listener) {
			visitor.removeListener(listener);
		}

		public void removeListener(WpsLibraryListener listener) {
			visitor.removeListener(listener);
		}

		public void removeListener(WpsOdsListener listener) {
			visitor.removeListener(listener);
		}

		public void removeListener(WpsUiListener listener) {
			visitor.removeListener(listener);
		}

		public void removeAll() {
			visitor.removeAll();
		}

	}

	private final Router router = new Router();

	/**
	 * Order matters: the Router sits ahead of every session listener added later, so with Router,
	 * A and B registered, an event reaches all typed listeners first, then A, then B.
	 */
	private final CopyOnWriteArrayList<WpsSessionListener> listeners = new CopyOnWriteArrayList<WpsSessionListener>();

	/**
	 * Installing the Router here lets typed listeners work on a new instance without any further
	 * call.
	 */
	public EventRouter() {
		listeners.add(router);
	}

	public void addListener(WpsSessionListener listener) {
		listeners.add(listener);
	}

	public void addListener(WpsExecutionListener listener) {
		router.addListener(listener);
	}

	public void addListener(WpsFilerefListener listener) {
		router.addListener(listener);
	}

	public void addListener(WpsLibraryListener listener) {
		router.addListener(listener);
	}

	public void addListener(WpsOdsListener listener) {
		router.addListener(listener);
	}

	public void addListener(WpsUiListener listener) {
		router.addListener(listener);
	}

	public void removeListener(WpsSessionListener listener) {
		listeners.remove(listener);
	}

	public void removeListener(WpsExecutionListener listener) {
		router.removeListener(listener);
	}

	public void removeListener(WpsFilerefListener listener) {
		router.removeListener(listener);
	}

	public void removeListener(WpsLibraryListener listener) {
		router.removeListener(listener);
	}

	public void removeListener(WpsOdsListener listener) {
		router.removeListener(listener);
	}

	public void removeListener(WpsUiListener listener) {
		router.removeListener(listener);
	}

	/**
	 * Steps: empty the typed lists, empty the session list, then re-add the same Router; without
	 * the last step, typed listeners registered after a reset would never be called. An onEvent
	 * already running on another thread keeps its snapshot and can still reach listeners removed
	 * here.
	 */
	public void reset() {
		router.removeAll();
		listeners.clear();
		listeners.add(router);
	}

	/**
	 * Runs synchronously on the caller's thread. If session listener A throws a RuntimeException,
	 * it is logged with A's and the event's toString and the next listener B still receives the
	 * event; Errors are not caught and stop the loop.
	 */
	public void onEvent(WpsEvent event) {
		listeners.forEach(listener -> {
			try {
				listener.event(event);
			} catch (Exception e) {
				logger.error("Exception in listener " + listener.toString() + " for event: " + event.toString(), e);
			}
		});
	}

}
