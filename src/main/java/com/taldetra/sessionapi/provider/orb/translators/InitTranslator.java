/*
 * Runs server-side session initialisation, plainly or with name/value options, and rethrows each
 * server failure through ExceptionTranslator as a session exception. The options path copies each
 * pair into the server's own NameValuePair type before one call.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.List;

import wps.server.NoValidSetinit;
import wps.server.SessionInitialisationFailed;
import wps.server.UnmappableString;

public class InitTranslator extends Translator
{
    public InitTranslator(OrbWpsSession session)
    {
        super(session);
    }

    public void init()
    {
        try
        {
            getSession().init();
        }
        catch( final SessionInitialisationFailed e )
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch( final NoValidSetinit e )
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
    }

    public void initWithOptions(final List<NameValuePair> options)
    {
        try
        {
            // Sized from the list, so an empty list sends an empty array; a null list throws
            // NullPointerException here, before any server call.
            final wps.server.NameValuePair[] sessionOptions = new wps.server.NameValuePair[options.size()];
            int i = 0;

            // The separate index keeps list order: options [A=1, B=2] become sessionOptions[0] =
            // A=1 and sessionOptions[1] = B=2.
            for (NameValuePair option : options)
            {
                sessionOptions[i] = new wps.server.NameValuePair(option.getName(), option.getValue());
                i++;
            }

            getSession().initWithOptions(sessionOptions);
        }
        catch( final SessionInitialisationFailed e )
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch( final NoValidSetinit e )
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch( final UnmappableString e )
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
    }
}
