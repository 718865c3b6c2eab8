/*
 * Reports the session's version strings and details of the host process over the ORB. The two
 * version methods ask getSession(), while DNS name, operating system name, family and version, and
 * process id come from getServer(). The class keeps no fields, so each call is a fresh remote
 * request. Only wpc.orb.SystemException is caught, and it is rethrown through
 * ExceptionTranslator.asWpsSystemException.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;

import wpc.orb.SystemException;

/**
 * Session and server information for the ORB provider.
 */
public class OrbInfoAdapter extends OrbAdapter
{
    public OrbInfoAdapter(OrbWpsSession session)
    {
        super(session);
    }

    public String getWpsVersion()
    {
        try {
            return getSession().getWpsVersion();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public String getWpsVersionLong()
    {
        try {
            return getSession().getWpsVersionLong();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Host details come from the server object rather than the session, unlike the version queries
     * above.
     */
    public String getDnsName()
    {
        try {
            return getServer().getDnsName();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public String getOSName()
    {
        try {
            return getServer().getOSName();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public String getOSFamily()
    {
        try {
            return getServer().getOSFamily();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public String getOSVersion()
    {
        try {
            return getServer().getOSVersion();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * The process id is returned as the string the server sends, not parsed into a number.
     */
    public String getProcessId()
    {
        try {
            return getServer().getProcessId();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

}
