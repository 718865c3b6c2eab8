/*
 * Answers environment queries for a session: the character set and locale checks go to the
 * OrbWpsSession from getSession(), while environment variables and the working directory go to the
 * object from getServer(). Each call is forwarded unchanged, and any SystemException is translated
 * with asWpsSystemException.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import static com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator.asWpsSystemException;

import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import wpc.orb.SystemException;

public class OrbEnvironmentAdapter extends OrbAdapter
{
    public OrbEnvironmentAdapter(OrbWpsSession session) {
        super(session);
    }

    public String getCharset() {
        try {
            return getSession().getCharset();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    public boolean isValidLocale(String localeName) {
        try {
            return getSession().isValidLocale(localeName);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * The server's pairs are converted with the static toNameValuePairArray from OrbAdapter.
     */
    public NameValuePair[] getEnvvars() {
        try {
            return toNameValuePairArray(getServer().getEnvvars());
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    /**
     * afterMapping goes to the server as given; no path mapping is done here.
     */
    public void setcwd(String afterMapping) {
        try {
            getServer().setcwd(afterMapping);
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }

    public String getcwd() {
        try {
            return getServer().getcwd();
        }
        catch (SystemException e) {
            throw asWpsSystemException(e);
        }
    }
}
