/*
 * Starts an ORB session, either without options or with a list of name/value options. init
 * forwards directly, while initWithOptions first copies the session-level pairs into server pairs.
 * In both, initialisation failure and a missing valid setinit become session exceptions through
 * ExceptionTranslator, and ORB system failures become system exceptions.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionapi.init.NoValidSetinitException;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;
import com.taldetra.sessionapi.system.UnmappableStringException;

import wpc.orb.SystemException;

import wps.server.NoValidSetinit;
import wps.server.SessionInitialisationFailed;
import wps.server.UnmappableString;

/**
 * Session initialisation for the ORB provider, translating server exceptions into session exceptions.
 */
public class OrbInitAdapter extends OrbAdapter
{
    public OrbInitAdapter(OrbWpsSession session)
    {
        super(session);
    }

    /**
     * Unlike initWithOptions, this method does not handle an unmappable string as one of its
     * failures.
     */
    public void init() throws SessionInitialisationFailedException, com.taldetra.sessionapi.init.NoValidSetinitException
    {
        try {
            getSession().init();
        } catch (SessionInitialisationFailed e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (NoValidSetinit e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * A null options array, or a null element in it, throws NullPointerException during the
     * conversion inside the try. None of the catch clauses handle it, so it reaches the caller
     * untranslated.
     */
    public void initWithOptions(NameValuePair[] options) throws SessionInitialisationFailedException, NoValidSetinitException, UnmappableStringException
    {
        try {
            getSession().initWithOptions(toNameValuePairArray(options));
        } catch (SessionInitialisationFailed e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (NoValidSetinit e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Builds a server array of the same length, field by field and in the same order. For example,
     * two pairs (a=1, b=2) become a two-element server array with a=1 at index 0 and b=2 at index
     * 1. An empty input gives an empty array.
     */
    private wps.server.NameValuePair[] toNameValuePairArray(NameValuePair[] options)
    {
        int length = options.length;
        wps.server.NameValuePair[] serverOptions = new wps.server.NameValuePair[length];
        for (int i = 0; i < length; i++) {
            NameValuePair pair = options[i];
            serverOptions[i] = new wps.server.NameValuePair(pair.name, pair.value);
        }
        return serverOptions;
    }

}
