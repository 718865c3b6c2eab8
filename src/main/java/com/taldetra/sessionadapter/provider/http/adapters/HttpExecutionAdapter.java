package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionapi.event.SubmitCompletedEvent;
import com.taldetra.sessionapi.event.WpsExecutionEvent;
import com.taldetra.sessionapi.event.WpsExecutionEventVisitor;
import com.taldetra.sessionapi.event.WpsExecutionListener;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.system.UnmappableStringException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Adapts session execution for callers. Submits are numbered in the order they start and
 * completions in the order they arrive, so the nth completion event is matched to the nth submit.
 * This only holds if the session reports completions in submit order.
 */
public class HttpExecutionAdapter extends HttpAdapter {

	// Right now we just always check the return code, whether requested or not.
	//
	private static final boolean CHECK_RETURN_CODE = true;
	
	/**
	 * Passes the return code of each SubmitCompletedEvent back to the adapter.
	 */
	private static class SubmitVisitor implements WpsExecutionEventVisitor {
		
		private final HttpExecutionAdapter adapter;
		
		public SubmitVisitor(HttpExecutionAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void visit(SubmitCompletedEvent e) {
			adapter.submitCompleted(e.getReturnCode());
		}
	}
	
	private static class SubmitListener implements WpsExecutionListener {
		
		private final SubmitVisitor visitor;
		
		public SubmitListener(HttpExecutionAdapter adapter) {
			this.visitor = new SubmitVisitor(adapter);
		}

		@Override
		public void event(WpsExecutionEvent e) {
			e.accept(visitor);
		}
	}
	
	/**
	 * The received flag separates "not yet completed" from a real return code of 0.
	 */
	private static class SubmitResult {
		
		private final long id;
		private boolean received = false;
		private int returnCode;
		
		public SubmitResult(long id) {
			this.id = id;
		}

		public void setReturnCode(int returnCode) {
			this.received = true;
			this.returnCode = returnCode;
		}

		public boolean matches(long submitId) {
			return this.id == submitId;
		}

		public boolean received() {
			return this.received;
		}

		public int returnCode() {
			return this.returnCode;
		}
	}
	
	/**
	 * Records which temporary fileref belongs to a file submit, so it can be unassigned when that
	 * submit completes.
	 */
	private static class SubmitFile {
		
		private final long id;
		private final String fileref;
		
		public SubmitFile(long id) {
			this.id = id;
			// A fileref name has at most 8 characters, so the id is written in base 36: for
			// example, id 7 gives "Sub7" and id 100 gives "Sub2s", within 8 characters up to
			// 60 million submits.
			this.fileref = "Sub" + Long.toString(id, 36);
		}

		public boolean matches(long submitId) {
			return this.id == submitId;
		}
		
		public String fileref() {
			return this.fileref;
		}
	}
	
	/**
	 * Both counters are guarded by mutex. Every submit must take an id, even when no result is
	 * wanted, or the completion count drifts away from the submit count.
	 */
	private Long submitStarted = 0L;
	private Long submitCompleted = 0L;

	private final List<SubmitResult> results = new LinkedList<SubmitResult>();
	private final List<SubmitFile> filerefs = new LinkedList<SubmitFile>();
	// Ids of submits whose session call threw, so no completion will come for them.
	private final Set<Long> failed = new HashSet<Long>();
	
	private final Lock mutex = new ReentrantLock();
	private final Condition submitComplete = mutex.newCondition();

	public HttpExecutionAdapter(HttpWpsSession session) {
		super(session);
	}

	/**
	 * Must be called before any submit. Without the listener, submitCompleted never runs and
	 * submitText blocks forever. Calling it twice counts each completion twice.
	 */
	public void start() {
		getSession().addListener(new SubmitListener(this));
	}

	// Cancel any current submit.
	//
	public void asubmitCancel() {
		getSession().cancelExecution();
	}

	public void resetLineNumbers() {
		getSession().resetLineNumbers();
	}

	public void resetInput() {
		getSession().resetInput();
	}

	// Submits the statements and waits for them to complete, returning the return code.
	//
	public int submitText(String statements) throws UnmappableStringException {
		// The result entry is registered before submitting, so a fast completion event still finds
		// an entry to fill.
		final long id = nextSubmitId(CHECK_RETURN_CODE);
		try {
			this.getSession().submit(statements);
		} catch (Throwable e) {
			// The id and what it registered are dropped, and e is rethrown as it came.
			submitFailed(id);
			throw e;
		}
		return waitForCompletion(id);
	}

	// Same behavior as submitText.  Ignores the returnCodeWanted parameter.
	//
	public int submitText2(String statements, boolean returnCodeWanted) throws UnmappableStringException {
		return submitText(statements);
	}

	// Always asynchronous
	//
	public void asubmitText(String statements) throws UnmappableStringException {
		// An id is taken only to keep the counters aligned. No result is recorded.
		final long id = nextSubmitId(false);
		try {
			this.getSession().submit(statements);
		} catch (Throwable e) {
			submitFailed(id);
			throw e;
		}
	}

	// Always asynchronous.  The file is submitted through a temporary fileref, which is unassigned again when the
	// submit completes.
	//
	public void asubmitFile(String filename) throws UnmappableStringException {
		// Like the text submits, this takes the next id, and the fileref name is derived from it.
		final SubmitFile file = nextSubmitFile();
		final String fileref = file.fileref();
		
		try {
			this.getSession().assignFileref(fileref, "", filename, "");
			this.getSession().submitFile(fileref);
		} catch (Throwable e) {
			submitFailed(file.id);
			throw e;
		}
	}

	private long nextSubmitId(boolean returnCodeWanted) {
		mutex.lock();
		long id = ++submitStarted;
		if (returnCodeWanted) {
			results.add(new SubmitResult(id));
		}
		mutex.unlock();
		return id;
	}
	
	private SubmitFile nextSubmitFile() {
		mutex.lock();
		final SubmitFile f = new SubmitFile(++submitStarted);
		filerefs.add(f);
		mutex.unlock();
		return f;
	}

	/**
	 * Drops what a submit whose session call threw had registered, and marks its id so the
	 * completion count passes over it.
	 */
	private void submitFailed(long id) {
		mutex.lock();
		try {
			failed.add(id);
			results.removeIf(r -> r.matches(id));
			filerefs.removeIf(f -> f.matches(id));
		} finally {
			mutex.unlock();
		}
	}

	/**
	 * Runs on the listener's thread once per completion event. It is matched to a submit by count,
	 * not by any id carried in the event.
	 */
	private void submitCompleted(int returnCode) {
		mutex.lock();
		try {
			long id = ++submitCompleted;
			while (failed.remove(id))
				id = ++submitCompleted;
			
			SubmitFile file = null;
			int i = 0;
			for (SubmitFile f : filerefs) {
				if (f.matches(id)) {
					file = f;
					break;
				}
				i++;
			}
			
			if (file != null) {
				getSession().unassignFileref(file.fileref());
				// Removes by the index found above.
				filerefs.remove(i);
			}
			
			if (CHECK_RETURN_CODE) {			
				for (SubmitResult r : results) {
					if (r.matches(id)) {
						r.setReturnCode(returnCode);
						// signalAll is used because several threads may wait on different ids.
						// Each waiter rechecks its own entry.
						submitComplete.signalAll();
						break;
					}
				}
			}
		} finally {
			mutex.unlock();	
		}
	}
	
	/**
	 * Blocks without responding to interrupts until the matching completion arrives. If no
	 * completion event comes, it waits forever.
	 */
	private int waitForCompletion(long id) {
		mutex.lock();
		try {
			SubmitResult r = getResult(id);
			while (r == null) {
				submitComplete.awaitUninterruptibly();
				r = getResult(id);
			}
			return r.returnCode();
		} finally {
			mutex.unlock();
		}
	}

	/**
	 * The caller must hold mutex. This returns and removes the entry only once its return code has
	 * arrived. A pending entry stays in the list.
	 */
	private SubmitResult getResult(long id) {
		SubmitResult r = null;
		int i = 0;
		for (SubmitResult r1 : results) {
			if (r1.matches(id)) {
				if (r1.received())
					r = r1;
				break;
			}
			i++;
		}
		if (r != null)
			results.remove(i);
		return r;
	}
}
