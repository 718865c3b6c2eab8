/*
 * Forwards licensing queries and setinit preparation to the ORB session and converts the server's
 * licence records into session adapter types. Each public method makes one call on getSession(). A
 * server SessionInitialisationFailed becomes a session exception and any SystemException a system
 * exception. toSetinitInfo and toLicensedProductInfoArray copy the returned fields into new local
 * objects.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.LicensedProductInfo;
import com.taldetra.sessionadapter.SetinitInfo;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;

import wpc.orb.SystemException;

public class OrbLicenseAdapter extends OrbAdapter {

    public OrbLicenseAdapter(OrbWpsSession session) {
        super(session);
    }

    public boolean canSetinit() {
        try {
            return getSession().canSetinit();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public boolean isExpressEdition() {
        try {
            return getSession().isExpressEdition();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public boolean isCommunityEdition() {
        try {
            return getSession().isCommunityEdition();
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * The only method here with a checked exception: the server's SessionInitialisationFailed is
     * translated and thrown in its session form.
     */
    public void initForSetinit() throws SessionInitialisationFailedException {
        try {
            getSession().initForSetinit();
        } catch (wps.server.SessionInitialisationFailed e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public SetinitInfo getSetinitInfo() {
        try {
            return toSetinitInfo(getSession().getSetinitInfo());
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public LicensedProductInfo[] getLicensedProducts() {
        try {
            return toLicensedProductInfoArray(getSession().getLicensedProducts());
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Copies the ten fields positionally into the constructor, so the server value must be
     * non-null.
     */
    private SetinitInfo toSetinitInfo(wps.server.SetinitInfo value) {
        return new SetinitInfo(value.licensedTo, value.osName, value.expiryDate, value.siteNumber,
                value.licenseNumber, value.keyNumber, value.graceDays, value.warnDays, value.maxCpuCount,
                value.maxMemory);
    }

    /**
     * Reads value.length directly, so the server must return an array. Each product keeps only its
     * name and expiry date, in server order; for example, three server products give three entries
     * at the same indices.
     */
    private LicensedProductInfo[] toLicensedProductInfoArray(wps.server.LicensedProductInfo[] value) {
        int length = value.length;
        LicensedProductInfo[] t = new LicensedProductInfo[length];
        for (int i = 0; i < length; i++) {
            wps.server.LicensedProductInfo p = value[i];

            t[i] = new LicensedProductInfo(p.name, p.expiryDate);
        }
        return t;
    }
}
