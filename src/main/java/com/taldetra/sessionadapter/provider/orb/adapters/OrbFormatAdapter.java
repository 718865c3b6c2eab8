/*
 * Formats arrays of numbers or strings with a server-side format by forwarding them to the ORB
 * session. Both methods pass the format and values through unchanged and return the server's
 * string array. A format parse or type failure becomes a session exception via
 * ExceptionTranslator, and ORB system failures become system exceptions.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;

import wps.server.FormatParseException;
import wps.server.FormatTypeException;

/**
 * Value formatting for the ORB provider, translating server exceptions into session exceptions.
 */
public class OrbFormatAdapter extends OrbAdapter
{
    public OrbFormatAdapter(OrbWpsSession session)
    {
        super(session);
    }

    /**
     * Numeric values are sent as doubles; both server format failures are translated, and the
     * throws clause declares only DatasetFormatException for them.
     */
    public String[] formatNumericValues(String format, double[] values) throws DatasetFormatException
    {
        try {
            return getSession().formatNumericValues(format, values);
        } catch (FormatParseException e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (FormatTypeException e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Same path as the numeric form, but for string values.
     */
    public String[] formatCharacterValues(String format, String[] values) throws DatasetFormatException
    {
        try {
            return getSession().formatCharacterValues(format, values);
        } catch (FormatParseException e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (FormatTypeException e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

}
