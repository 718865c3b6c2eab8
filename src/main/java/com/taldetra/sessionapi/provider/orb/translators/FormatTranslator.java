package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.dataset.DatasetFormatException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import wpc.orb.SystemException;

import wps.server.FormatParseException;
import wps.server.FormatTypeException;

/**
 * Delegates value formatting to the session and converts the server's format exceptions into
 * session API exceptions.
 */
public class FormatTranslator extends Translator
{          
    public FormatTranslator(OrbWpsSession session)
    {
        super(session);
    }

    /**
     * Formats an array of numeric values as strings using the specified format
     * 
     * @param format the format in which the values should be stringified. Must not be null.
     * @param values the values that should be stringified. Must not be null.
     * 
     * @return the numeric values as an array of strings
     * 
     * @throws DatasetFormatException if the requested format is not valid or cannot be used to represent the values
     * @throws WpsSystemException if the format operation cannot be completed 
     */
    public String[] formatNumbers(final String format, final double[] values) throws DatasetFormatException
    {
        try
        {
            // The format and values go to the server unchanged. Nothing is null-checked here, so
            // meeting the Javadoc preconditions is up to the caller.
            return getSession().formatNumericValues(format, values);
        }
        catch (final FormatParseException e)
        {
            // Parse and type failures are both mapped through asWpsSessionException. Only a system
            // failure goes through asWpsSystemException.
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final FormatTypeException e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Formats an array of character values as strings using the specified format
     * 
     * @param format the format in which the values should be stringified. Must not be null.
     * @param values the values that should be stringified. Must not be null.
     * 
     * @return the character values as an array of strings
     * 
     * @throws DatasetFormatException if the requested format is not valid or cannot be used to represent the values
     * @throws WpsSystemException if the format operation cannot be completed 
     */
    public String[] formatCharacters(final String format, final String[] values) throws DatasetFormatException
    {
        try
        {
            // This is the character counterpart of formatNumbers and uses the same exception
            // mapping.
            return getSession().formatCharacterValues(format, values);
        }
        catch (final FormatParseException e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final FormatTypeException e)
        {
            throw ExceptionTranslator.asWpsSessionException(e);
        }
        catch (final SystemException e)
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
}
