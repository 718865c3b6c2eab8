/*
 * Submits code text, or the file behind a fileref, to the server session, and counts outstanding
 * submissions to report whether the session is busy or idle. The constructor registers a listener
 * with the event translator that hands each incoming event to a shared tracker. Each successful
 * submit raises the count, and each SubmitCompletedEvent lowers it. Server exceptions are
 * converted through ExceptionTranslator before leaving any method.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.event.SubmitCompletedEvent;
import com.taldetra.sessionapi.event.WpsEvent;
import com.taldetra.sessionapi.event.WpsEventVisitor;
import com.taldetra.sessionapi.event.WpsSessionListener;
import com.taldetra.sessionapi.init.SessionNotInitialisedException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import wpc.orb.SystemException;

import wps.server.Fileref;
import wps.server.NoSuchFileref;
import wps.server.UnmappableString;

public class ExecutionTranslator extends Translator
{
    /**
     * Shared by the submit methods, which increment it, and the listener, which decrements it; its
     * methods are synchronized so both sides work on one consistent count.
     */
    private final ExecutionTracker tracker = new ExecutionTracker();

    private static class ExecutionTracker implements WpsEventVisitor
    {
        private int submitCount = 0;

        public ExecutionTracker()
        {
        }

        @Override
        public synchronized void visit(SubmitCompletedEvent event)
        {
            submitCount--;
        }

        public synchronized void trackSubmit()
        {
            submitCount += 1;
        }

        public synchronized SessionState sessionState()
        {
            // Only a positive count means busy; zero or a negative count reads as idle, e.g. two
            // submits and one completion leave 1, which gives BUSY.
            if( submitCount > 0 )
            {
                return SessionState.BUSY;
            }
            else
            {
                return SessionState.IDLE;
            }
        }
    }

    private static class ExecutionListener implements WpsSessionListener
    {
        private final ExecutionTracker tracker;

        public ExecutionListener(ExecutionTracker tracker)
        {
            this.tracker = tracker;
        }

        @Override
        public void event(WpsEvent event)
        {
            // The event calls back the visitor method matching its own type, so the decrement
            // above runs for SubmitCompletedEvent.
            event.accept(tracker);
        }
    }

    public ExecutionTranslator(OrbWpsSession session, EventTranslator eventTranslator)
    {
        super(session);
        // Registering here, in the constructor, means completions are counted from the first
        // submit made through this translator.
        eventTranslator.addListener(new ExecutionListener(tracker));
    }
    
    public void submit(String text) throws SessionNotInitialisedException
    {
        try
        {
            getSession().asubmitText(text);
        }
        catch(UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
        // Counted only after the submit call returns without an exception, so a rejected
        // submission never makes the session look busy.
        tracker.trackSubmit();
    }
    
    public void submitFile(String filerefName) throws SessionNotInitialisedException
    {
        try
        {
            Fileref fileref = getSession().getFileref(filerefName);
            // The fileref name is resolved on the server to its physical location, and that path,
            // not the name, is what gets submitted.
            getSession().asubmitFile(fileref.getPhysicalLocation());
        }
        catch(UnmappableString e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(NoSuchFileref e)
        {
            // Raised when the fileref name is looked up above
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch(SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
        tracker.trackSubmit();
    }
    
    public SessionState getState()
    {
        return tracker.sessionState();
    }
    
    public void cancelExecution()
    {
        try
        {
            // Cancelling leaves the submit count unchanged; the count falls only when completion
            // events arrive.
            getSession().asubmitCancel();
        }
        catch(SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    public void resetInput()
    {
        try
        {
            getSession().resetInput();
        }
        catch(SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
}
