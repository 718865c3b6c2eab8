/*
 * Turns server callbacks for execution, fileref, library and ODS activity into API event objects
 * and delivers them to registered listeners on one dedicated thread. The constructor registers one
 * servant per category with the ORB object adapter and the session, then starts that thread. Each
 * servant callback stamps its event with a sequential id and queues a wrapper. The processor
 * thread takes wrappers in queue order and gives each event first to the general session
 * listeners, then to the listeners of its category. shutdown unregisters the servants and queues a
 * stop marker that ends the thread.
 */
package com.taldetra.sessionapi.provider.orb.translators;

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
import com.taldetra.sessionapi.event.WpsEvent;
import com.taldetra.sessionapi.event.WpsExecutionEvent;
import com.taldetra.sessionapi.event.WpsExecutionListener;
import com.taldetra.sessionapi.event.WpsFilerefEvent;
import com.taldetra.sessionapi.event.WpsFilerefListener;
import com.taldetra.sessionapi.event.WpsLibraryEvent;
import com.taldetra.sessionapi.event.WpsLibraryListener;
import com.taldetra.sessionapi.event.WpsOdsEvent;
import com.taldetra.sessionapi.event.WpsOdsListener;
import com.taldetra.sessionapi.event.WpsSessionListener;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import wpc.orb.ObjectAdapter;
import wpc.orb.Orb;
import wpc.orb.SystemException;

import wps.server.ExecutionEvents;
import wps.server.ExecutionEventsHelper;
import wps.server.ExecutionEventsServant;
import wps.server.FilerefEvents;
import wps.server.FilerefEventsHelper;
import wps.server.FilerefEventsServant;
import wps.server.LibraryEvents;
import wps.server.LibraryEventsHelper;
import wps.server.LibraryEventsServant;
import wps.server.OdsEvents;
import wps.server.OdsEventsHelper;
import wps.server.OdsEventsServant;
import wps.server.Session;

public class EventTranslator extends Translator {
	/**
	 * Every event goes to this general list, and each later list only gets events of its own
	 * category. Copy-on-write lists let dispatch iterate over a snapshot, so a listener that adds
	 * or removes listeners during a callback does not change the current round.
	 */
	private final CopyOnWriteArrayList<WpsSessionListener> listeners = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<WpsExecutionListener> executionListeners = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<WpsFilerefListener> filerefListeners = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<WpsLibraryListener> libraryListeners = new CopyOnWriteArrayList<>();
	private final CopyOnWriteArrayList<WpsOdsListener> odsListeners = new CopyOnWriteArrayList<>();

	/**
	 * A listener that throws is ignored, so one failing listener cannot stop the others or kill
	 * the processor thread. The lock matches the one in add and remove, so those calls wait until
	 * the current dispatch round is done.
	 */
	private void onWpsEvent(WpsEvent event) {
		synchronized (listeners) {
			listeners.forEach(listener -> { try { listener.event(event); } catch (Exception ex) { } });
		}
	}

	private void onExecutionEvent(WpsExecutionEvent event) {
		synchronized (executionListeners) {
			executionListeners.forEach(listener -> { try { listener.event(event); } catch (Exception ex) { } });
		}
	}

	private void onFilerefEvent(WpsFilerefEvent event) {
		synchronized (filerefListeners) {
			filerefListeners.forEach(listener -> { try { listener.event(event); } catch (Exception ex) { } });
		}
	}

	private void onLibraryEvent(WpsLibraryEvent event) {
		synchronized (libraryListeners) {
			libraryListeners.forEach(listener -> { try { listener.event(event); } catch (Exception ex) { } });
		}
	}

	private void onOdsEvent(WpsOdsEvent event) {
		synchronized (odsListeners) {
			odsListeners.forEach(listener -> { try { listener.event(event); } catch (Exception ex) { } });
		}
	}

	/**
	 * process returns whether the processor should keep running. A plain instance returns false,
	 * which makes it the stop marker queued by shutdown, and every subclass returns true.
	 */
	private static class OrderedEvent {
		public boolean process() { return false; }
	}

	/**
	 * This unbounded queue is the only path from ORB callback threads to the processor thread.
	 * Listeners therefore run one event at a time, in the order the callbacks queued them.
	 */
	private final BlockingQueue<OrderedEvent> eventQueue = new LinkedBlockingQueue<>();
	private class EventProcessor implements Runnable {
		@Override public void run() {
			boolean running = true;
			// take blocks while the queue is empty. The loop ends when it reaches a stop marker or
			// when the thread is interrupted, and any events still queued at that point are not
			// delivered.
			while (running) {
				try {
					OrderedEvent event = eventQueue.take();
					running = event.process();
				} catch (InterruptedException ex) {
					running = false;
				}
			}
		}
	}

	private static class EventId {
		private Long nextEventId = 0L;
		/**
		 * The counter is incremented before it is read, so the first id is "1", then "2", and so
		 * on. The method is synchronized because callbacks from different servants can arrive on
		 * different threads at once.
		 */
		public synchronized String next() {
			nextEventId += 1;
			return nextEventId.toString();
		}
	}
	private final EventId eventId = new EventId();

	/**
	 * These remote references are kept so that shutdown can unregister the same objects from the
	 * session and the object adapter.
	 */
	private final ExecutionEvents executionListener;
	private final FilerefEvents filerefListener;
	private final LibraryEvents libraryListener;
	private final OdsEvents odsListener;
	private final Thread eventProcessor;

	private class ExecutionEventHandler extends ExecutionEventsServant {
		private class ExecutionOrderedEvent extends OrderedEvent {
			private final WpsExecutionEvent event;
			ExecutionOrderedEvent(WpsExecutionEvent event) { this.event = event; }
			/**
			 * The general listeners see the event before the execution listeners do, because
			 * onWpsEvent runs first.
			 */
			@Override public boolean process() {
				onWpsEvent(event);
				onExecutionEvent(event);
				return true;
			}
		}

		public ExecutionEventHandler(Orb orb) { super(orb);  }

		/**
		 * Callbacks only queue work and never call listeners directly, so a slow listener does not
		 * hold up the ORB thread. The id is taken when the event is queued, so ids follow the
		 * order in which callbacks arrived.
		 */
		@Override protected void percentIncludeStart(int lineNumber, String file, String signature) {
			eventQueue.add(new ExecutionOrderedEvent(new PercentIncludeStartEvent(eventId.next(), lineNumber, file, signature)));
		}

		@Override protected void percentIncludeEnd(int lineNumber, String file) {
			eventQueue.add(new ExecutionOrderedEvent(new PercentIncludeEndEvent(eventId.next(), lineNumber, file)));
		}

		@Override protected void datastepStarted() {
			eventQueue.add(new ExecutionOrderedEvent(new DatastepStartedEvent(eventId.next())));
		}

		@Override protected void datastepEnded() {
			eventQueue.add(new ExecutionOrderedEvent(new DatastepEndedEvent(eventId.next())));
		}

		@Override protected void procStarted(String name) {
			eventQueue.add(new ExecutionOrderedEvent(new ProcStartedEvent(eventId.next(), name)));
		}

		@Override protected void procEnded(String name) {
			eventQueue.add(new ExecutionOrderedEvent(new ProcEndedEvent(eventId.next(), name)));
		}

		@Override protected void errorEncountered() {
			eventQueue.add(new ExecutionOrderedEvent(new ErrorEncounteredEvent(eventId.next())));
		}

		/**
		 * The submitId from the server is passed into the event unchanged, next to the generated
		 * event id.
		 */
		@Override protected void submitCompleted(int submitId) {
			eventQueue.add(new ExecutionOrderedEvent(new SubmitCompletedEvent(eventId.next(), submitId)));
		}
	}

	private class FilerefEventHandler extends FilerefEventsServant {
		private class FilerefOrderedEvent extends OrderedEvent {
			private final WpsFilerefEvent event;
			FilerefOrderedEvent(WpsFilerefEvent event) { this.event = event; }
			@Override public boolean process() {
				onWpsEvent(event);
				onFilerefEvent(event);
				return true;
			}
		}

		public FilerefEventHandler(Orb orb) { super(orb); }

		@Override protected void filerefAssigned(String fileref) {
			eventQueue.add(new FilerefOrderedEvent(new FilerefAssignedEvent(eventId.next(), fileref)));
		}

		@Override protected void filerefDeassigned(String fileref) {
			eventQueue.add(new FilerefOrderedEvent(new FilerefDeassignedEvent(eventId.next(), fileref)));
		}
	}

	private class LibraryEventHandler extends LibraryEventsServant {
		private class LibraryOrderedEvent extends OrderedEvent {
			private final WpsLibraryEvent event;
			LibraryOrderedEvent(WpsLibraryEvent event) { this.event = event; }
			@Override public boolean process() {
				onWpsEvent(event);
				onLibraryEvent(event);
				return true;
			}
		}

		public LibraryEventHandler(Orb orb) { super(orb); }

		@Override protected void libraryAssigned(String library) {
			eventQueue.add(new LibraryOrderedEvent(new LibraryAssignedEvent(eventId.next(), library)));
		}

		@Override protected void libraryDeassigned(String library) {
			eventQueue.add(new LibraryOrderedEvent(new LibraryDeassignedEvent(eventId.next(), library)));
		}

		@Override protected void memberWritten(String library, String member, String type) {
			eventQueue.add(new LibraryOrderedEvent(new MemberWrittenEvent(eventId.next(), library, member, type)));
		}

		@Override protected void memberDeleted(String library, String member, String type) {
			eventQueue.add(new LibraryOrderedEvent(new MemberDeletedEvent(eventId.next(), library, member, type)));
		}

		@Override protected void catalogEntryWritten(String library, String member, String column, String type) {
			eventQueue.add(new LibraryOrderedEvent(new CatalogEntryWrittenEvent(eventId.next(), library, member, column, type)));
		}

		@Override protected void catalogEntryDeleted(String library, String member, String column, String type) {
			eventQueue.add(new LibraryOrderedEvent(new CatalogEntryDeletedEvent(eventId.next(), library, member, column, type)));
		}
	}

	private class OdsEventHandler extends OdsEventsServant {
		private class OdsOrderedEvent extends OrderedEvent {
			private final WpsOdsEvent event;
			OdsOrderedEvent(WpsOdsEvent event) { this.event = event; }
			@Override public boolean process() {
				onWpsEvent(event);
				onOdsEvent(event);
				return true;
			}
		}

		/**
		 * Delivers its event only when the server version counts as older than 3.03. It still
		 * returns true in every case, so a suppressed event never stops the processor.
		 */
		private class DeprecatedOdsOrderedEvent extends OdsOrderedEvent {
			DeprecatedOdsOrderedEvent(WpsOdsEvent event) { super(event); }
			@Override public boolean process() {
				if (serverVersionOlderThan33()) {
					super.process();
				}
				return true;
			}
		}

		public OdsEventHandler(Orb orb) { super(orb); }

		@Override protected void destinationOpened(String name, String type) {
			eventQueue.add(new OdsOrderedEvent(new OdsDestinationOpenedEvent(eventId.next(), name, type)));
		}

		@Override protected void onSection(String destination, String style) {
			eventQueue.add(new OdsOrderedEvent(new OdsSectionAddedEvent(eventId.next(), destination, style)));
		}

		@Override protected void onTable(String destination, String style, String file) {
			eventQueue.add(new OdsOrderedEvent(new OdsTableAddedEvent(eventId.next(), style, destination, file)));
		}

		@Override protected void onImage(String destination, String style, String file) {
			// Plain image callbacks use the version-gated wrapper, unlike onImageURL below, which
			// is always delivered.
			eventQueue.add(new DeprecatedOdsOrderedEvent(new OdsImageAddedEvent(eventId.next(), style, destination, file)));
		}

		@Override protected void onImageURL(String destination, String style, String file, String hrefBase) {
			eventQueue.add(new OdsOrderedEvent(new OdsImageAddedEvent(eventId.next(), style, file, hrefBase, destination)));
		}

		/**
		 * null means the version has not been checked yet. The first check happens on the
		 * processor thread, inside process, and every later call reuses the cached answer.
		 */
		private Boolean serverVersionOlderThan33 = null;
		private static final String version33 = "3.03";
		private static final String versionDev = "0.00";
		private boolean serverVersionOlderThan33() {
			if (serverVersionOlderThan33 == null) {
				final String sessionVersion = EventTranslator.this.getSession().getWpsVersion();
				// Plain string comparison is used. For example, "3.02" is less than "3.03", so
				// that server counts as older. "3.03" itself does not. "0.00" is excluded by the
				// second test even though it sorts first.
				serverVersionOlderThan33 = sessionVersion.compareTo(version33) < 0 && sessionVersion.compareTo(versionDev) != 0;
			}
			return serverVersionOlderThan33;
		}
	}

	/**
	 * Each category follows the same three steps: create the servant, add it to the object adapter
	 * under a generated id and narrow the reference to its remote interface, then register that
	 * reference with the session. The thread starts last, and any callbacks that arrive before it
	 * starts simply wait in the queue.
	 */
	public EventTranslator(OrbWpsSession orbWpsSession) {
		super(orbWpsSession);
		try {
			Orb orb = orbWpsSession.getServer().getOrb();
			ExecutionEventHandler executionEventHandler = new ExecutionEventHandler(orb);
			executionListener = ExecutionEventsHelper.unchecked_narrow(orb.objectAdapter().add_with_uuid(executionEventHandler));
			orbWpsSession.getSession().addExecutionListener(executionListener);
			FilerefEventHandler filerefEventHandler = new FilerefEventHandler(orb);
			filerefListener = FilerefEventsHelper.unchecked_narrow(orb.objectAdapter().add_with_uuid(filerefEventHandler));
			orbWpsSession.getSession().addFilerefListener(filerefListener);
			LibraryEventHandler libraryEventHandler = new LibraryEventHandler(orb);
			libraryListener = LibraryEventsHelper.unchecked_narrow(orb.objectAdapter().add_with_uuid(libraryEventHandler));
			orbWpsSession.getSession().addLibraryListener(libraryListener);
			OdsEventHandler odsEventHandler = new OdsEventHandler(orb);
			odsListener = OdsEventsHelper.unchecked_narrow(orb.objectAdapter().add_with_uuid(odsEventHandler));
			orbWpsSession.getSession().addOdsListener(odsListener);
			eventProcessor = new Thread(new EventProcessor());
			eventProcessor.start();
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		}
	}

	/**
	 * Listeners are removed from the session and the adapter before the stop event is queued, so
	 * no callback can queue an event behind it. Events already queued are still delivered before
	 * join returns. If the caller is interrupted, this returns without waiting for the processor
	 * to finish, with the caller's interrupt flag set again.
	 */
	public void shutdown() {
		try {
			// Listeners are removed from the session first, so the server stops sending callbacks,
			// and only then are the servants removed from the adapter.
			Session session = wpsSession.getSession();
			session.removeExecutionListener(executionListener);
			session.removeFilerefListener(filerefListener);
			session.removeLibraryListener(libraryListener);
			session.removeOdsListener(odsListener);
			ObjectAdapter adapter = wpsSession.getServer().getOrb().objectAdapter();
			adapter.remove(executionListener.getIdentity());
			adapter.remove(filerefListener.getIdentity());
			adapter.remove(libraryListener.getIdentity());
			adapter.remove(odsListener.getIdentity());
			eventQueue.add(new OrderedEvent()); // "Noop" on event processor queue signals the event processor to finish
			eventProcessor.join();
		} catch (SystemException e) {
			throw ExceptionTranslator.asWpsSystemException(e);
		} catch (InterruptedException e) {
			// Interrupted while waiting for the event processor; keep the flag for the caller and exit.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Adding the same listener twice makes it receive each event twice, since the list keeps
	 * duplicates. The lock waits for any dispatch round in progress, and a listener added during a
	 * callback is reached only from the next event on.
	 */
	public void addListener(WpsSessionListener listener) {
		synchronized (listeners) { listeners.add(listener); }
	}

	public void addListener(WpsExecutionListener listener) {
		synchronized (executionListeners) { executionListeners.add(listener); }
	}

	public void addListener(WpsFilerefListener listener) {
		synchronized (filerefListeners) { filerefListeners.add(listener); }
	}

	public void addListener(WpsLibraryListener listener) {
		synchronized (libraryListeners) { libraryListeners.add(listener); }
	}

	public void addListener(WpsOdsListener listener) {
		synchronized (odsListeners) { odsListeners.add(listener); }
	}

	/**
	 * Only the first equal entry is removed, so a listener added twice stays registered once.
	 * Removing a listener that was never added changes nothing.
	 */
	public void removeListener(WpsSessionListener listener) {
		synchronized (listeners) { listeners.remove(listener); }
	}

	public void removeListener(WpsExecutionListener listener) {
		synchronized (executionListeners) { executionListeners.remove(listener); }
	}

	public void removeListener(WpsFilerefListener listener) {
		synchronized (filerefListeners) { filerefListeners.remove(listener); }
	}

	public void removeListener(WpsLibraryListener listener) {
		synchronized (libraryListeners) { libraryListeners.remove(listener); }
	}

	public void removeListener(WpsOdsListener listener) {
		synchronized (odsListeners) { odsListeners.remove(listener); }
	}
}
