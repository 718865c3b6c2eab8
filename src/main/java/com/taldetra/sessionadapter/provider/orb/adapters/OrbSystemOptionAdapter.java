/*
 * Bridges system option calls to the ORB session: describing all options, listing values as
 * name-value strings, listing restricted names, reading a string option and setting an option.
 * Each method makes one getSession() call. describeOptions converts the server array into adapter
 * types here, getAllOptionsAsString hands it to toNameValuePairArray, and
 * getAllRestrictedOptionNames returns the server's String array as it comes. Named server faults
 * (unknown option, wrong type, restricted, not settable, invalid value, unmappable string) are
 * translated by ExceptionTranslator.asWpsSessionException into the checked exceptions each method
 * declares. SystemException goes through asWpsSystemException instead.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionadapter.SystemOptionInfo;
import com.taldetra.sessionadapter.SystemOptionLocationValidity;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;
import com.taldetra.sessionapi.system.UnmappableStringException;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import wpc.orb.SystemException;

import wps.server.IncorrectOptionType;
import wps.server.InvalidOptionValue;
import wps.server.OptionNotSettable;
import wps.server.OptionRestricted;
import wps.server.UnknownSystemOption;
import wps.server.UnmappableString;

public class OrbSystemOptionAdapter extends OrbAdapter {
    public OrbSystemOptionAdapter(final OrbWpsSession session) {
        super(session);
    }

    public SystemOptionInfo[] describeOptions() {
        try {
            return toSystemOptionInfoArray(getSession().describeOptions());
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public NameValuePair[] getAllOptionsAsString() {
        try {
            return toNameValuePairArray(getSession().getAllOptionsAsString());
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Returns the server's array directly, with no copy or conversion in this method.
     */
    public String[] getAllRestrictedOptionNames() {
        try {
            return getSession().getAllRestrictedOptionNames();
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * No conversion is tried here: an option of another type is rejected by the server as
     * IncorrectOptionType.
     */
    public String getStringOption(final String name) throws UnknownSystemOptionException, IncorrectOptionTypeException, UnmappableStringException {
        try {
            return getSession().getStringOption(name);
        } catch (final IncorrectOptionType e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * The value is always sent as a string and is not checked here. The server decides whether the
     * option exists, is restricted, can be set or has a valid value, and each refusal has its own
     * catch clause below.
     */
    public void setOption(final String name, final String value) throws UnknownSystemOptionException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException, UnmappableStringException {
        try {
            getSession().setOption(name, value);
        } catch (final UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final OptionRestricted e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final OptionNotSettable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final InvalidOptionValue e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * There is no null check: a null server array throws NullPointerException, and an empty one
     * yields an empty result.
     */
    private SystemOptionInfo[] toSystemOptionInfoArray(final wps.server.SystemOptionInfo[] values) {
        final int valuesLength = values.length;

        final SystemOptionInfo[] result = new SystemOptionInfo[valuesLength];

        for (int i = 0; i < valuesLength; ++i) {
            result[i] = toSystemOptionInfo(values[i]);
        }

        return result;
    }

    private SystemOptionInfo toSystemOptionInfo(final wps.server.SystemOptionInfo value) {
        // name, description, defaultValue and type are passed on as they are; only validity goes
        // through a mapping.
        return new SystemOptionInfo(value.name, value.description, value.defaultValue, value.type, toSystemOptionLocationValidity(value.validity));
    }

    /**
     * Tests command line first, then config file; any other value, null included, becomes
     * SystemOptionValidOnOptionsStmt. For example, a server SystemOptionValidInConfigFile fails
     * the first test and matches the second.
     */
    private SystemOptionLocationValidity toSystemOptionLocationValidity(final wps.server.SystemOptionLocationValidity value) {
        if (value == wps.server.SystemOptionLocationValidity.SystemOptionValidOnCommandLine) {
            return SystemOptionLocationValidity.SystemOptionValidOnCommandLine;
        }

        if (value == wps.server.SystemOptionLocationValidity.SystemOptionValidInConfigFile) {
            return SystemOptionLocationValidity.SystemOptionValidInConfigFile;
        }

        return SystemOptionLocationValidity.SystemOptionValidOnOptionsStmt;
    }
}
