/*
 * Forwards submission and input-control requests to the OrbWpsSession held by OrbAdapter, looking
 * it up with getSession() on every call. Methods that send text or a path to the session catch
 * UnmappableString and translate it with asWpsSessionException, and every method translates any
 * other SystemException with asWpsSystemException. No state is kept here, so any ordering between
 * resetInput, resetLineNumbers and the submit calls is up to the session.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import static com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator.asWpsSessionException;
import static com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator.asWpsSystemException;

import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.system.UnmappableStringException;

import wpc.orb.SystemException;

import wps.server.UnmappableString;

public class OrbExecutionAdapter extends OrbAdapter
{
    public OrbExecutionAdapter(OrbWpsSession session) {
        super(session);
    }

    /**
     * Takes no input, so only SystemException needs a clause; it is forwarded without any check
     * that something was submitted first.
     */
    public void asubmitCancel() {
        try {
            getSession().asubmitCancel();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    public void resetLineNumbers() {
        try {
            getSession().resetLineNumbers();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    public void resetInput() {
        try {
            getSession().resetInput();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Returns the session's int result unchanged; no meaning is given to it here.
     */
    public int submitText(String input) throws UnmappableStringException {
        try {
            return getSession().submitText(input);
        }
        catch (UnmappableString e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Like submitText, with the setInput flag passed through to the session as given.
     */
    public int submitText2(String input, boolean setInput) throws UnmappableStringException {
        try {
            return getSession().submitText2(input, setInput);
        }
        catch (UnmappableString e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * Unlike submitText, no result comes back; only a thrown exception reports a problem here.
     */
    public void asubmitText(String input) throws UnmappableStringException {
        try {
            getSession().asubmitText(input);
        }
        catch (UnmappableString e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * pathName is forwarded unchanged, with no mapping or existence check here; an
     * UnmappableString from the session is translated as for the text methods.
     */
    public void asubmitFile(String pathName) throws UnmappableStringException {
        try {
            getSession().asubmitFile(pathName);
        }
        catch (UnmappableString e) {
            throw asWpsSessionException(e);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }
}
