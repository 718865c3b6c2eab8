/*
 * Maps macro variable operations onto the ORB session: listing all variables, reading one, trying
 * to read one, setting one and clearing one. Each method makes one call through getSession().
 * Named server faults, such as a missing, read-only or uncleared automatic variable or an
 * unmappable string, go through ExceptionTranslator.asWpsSessionException, and the thrown result
 * has to fit the method's throws clause. SystemException goes through asWpsSystemException and
 * reaches callers undeclared. The variable list is copied into new adapter-layer MacroVariableInfo
 * objects.
 */
package com.taldetra.sessionadapter.provider.orb.adapters;

import com.taldetra.sessionadapter.MacroVariableInfo;
import com.taldetra.sessionadapter.MacroVariableType;
import com.taldetra.sessionadapter.StringHolder;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.macro.UnknownMacroVariableException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
import com.taldetra.sessionapi.provider.orb.translators.ExceptionTranslator;
import com.taldetra.sessionapi.system.UnmappableStringException;

import wpc.orb.SystemException;

import wps.server.NoClearAutomaticMacroVariable;
import wps.server.NoSuchMacroVariable;
import wps.server.ReadonlyAutomaticMacroVariable;
import wps.server.UnmappableString;

public class OrbMacroAdapter extends OrbAdapter {
    public OrbMacroAdapter(final OrbWpsSession session) {
        super(session);
    }

    public MacroVariableInfo[] getAllMacroVariables() {
        try {
            return toMacroVariableInfoArray(getSession().getAllMacroVariables());
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * A missing name surfaces as a thrown exception translated from NoSuchMacroVariable, not as a
     * return value. tryGetMacroVariable catches no such error and reports through its boolean
     * instead.
     */
    public String getMacroVariable(final String name) throws UnknownMacroVariableException, UnmappableStringException {
        try {
            return getSession().getMacroVariable(name);
        } catch (final UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final NoSuchMacroVariable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public boolean tryGetMacroVariable(final String name, final StringHolder value) throws UnmappableStringException {
        try {
            // value must not be null, because value.value is read first and becomes the ORB
            // holder's starting value.
            final wpc.orb.StringHolder orbValue = new wpc.orb.StringHolder(value.value);

            final boolean result = getSession().tryGetMacroVariable(name, orbValue);

            // Copied back whether result is true or false, so on false the holder holds whatever
            // the server left in it. On an exception this line is skipped and the holder is left
            // untouched.
            value.value = orbValue.value;

            return result;
        } catch (final UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Only the read-only automatic case and unmappable strings are caught by name; there is no
     * unknown-name case here.
     */
    public void setMacroVariable(final String name, final String value) throws ReadOnlyMacroVariableException, UnmappableStringException {
        try {
            getSession().setMacroVariable(name, value);
        } catch (final ReadonlyAutomaticMacroVariable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * An automatic variable that may not be cleared is reported as NoClearAutomaticMacroVariable;
     * like setMacroVariable, no unknown-name case is caught.
     */
    public void clearMacroVariable(final String name) throws ReadOnlyMacroVariableException, UnmappableStringException {
        try {
            getSession().clearMacroVariable(name);
        } catch (final NoClearAutomaticMacroVariable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (final SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * There is no null check: a null server array throws NullPointerException, and an empty one
     * gives an empty array.
     */
    private MacroVariableInfo[] toMacroVariableInfoArray(final wps.server.MacroVariableInfo[] values) {
        final int valuesLength = values.length;

        final MacroVariableInfo[] result = new MacroVariableInfo[valuesLength];

        for (int i = 0; i < valuesLength; ++i) {
            result[i] = toMacroVariableInfo(values[i]);
        }

        return result;
    }

    private MacroVariableInfo toMacroVariableInfo(final wps.server.MacroVariableInfo value) {
        return new MacroVariableInfo(toMacroVariableType(value.type), value.name, value.value);
    }

    /**
     * Only MacroVariableAutomatic is tested; every other value, null included, maps to
     * MacroVariableUser.
     */
    private MacroVariableType toMacroVariableType(final wps.server.MacroVariableType value) {
        if (value == wps.server.MacroVariableType.MacroVariableAutomatic) {
            return MacroVariableType.MacroVariableAutomatic;
        }

        return MacroVariableType.MacroVariableUser;
    }
}
