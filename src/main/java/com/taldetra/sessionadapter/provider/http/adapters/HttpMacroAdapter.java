/*
 * Exposes the session's macro variables: it lists all of them with their scope mapped to automatic
 * or user, and it reads, sets and deletes them by name. A null value from getMacroVar means the
 * variable is not defined. getMacroVariable turns that into UnknownMacroVariableException, and
 * tryGetMacroVariable returns false instead.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.MacroVariableInfo;
import com.taldetra.sessionadapter.MacroVariableType;
import com.taldetra.sessionadapter.StringHolder;
import com.taldetra.sessionapi.macro.MacroVar;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.macro.UnknownMacroVariableException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.system.UnmappableStringException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpMacroAdapter extends HttpAdapter
{

    public HttpMacroAdapter(HttpWpsSession session) {
        super(session);
    }

    public MacroVariableInfo[] getAllMacroVariables() {
        List<MacroVar> macroVars = getSession().getMacroVars();
        if (macroVars == null) {
            return new MacroVariableInfo[0];
        }
        MacroVariableInfo[] results = new MacroVariableInfo[macroVars.size()];
        int i = 0;
        for (MacroVar macroVar : macroVars) {
            // The scope string decides the variable type; name and value are copied unchanged.
            results[i] = new MacroVariableInfo(toVarType(macroVar.getScope()), macroVar.getName(), macroVar.getValue());
            i++;
        }
        return results;
    }

    public String getMacroVariable(String name)
            throws UnknownMacroVariableException, UnmappableStringException {
        String value = getSession().getMacroVar(name);
        if (value == null) {
            // The name is passed in a details map under "variable_name". The map is copied into a
            // HashMap because Map.of is immutable. Map.of also rejects a null name with
            // NullPointerException.
            throw new UnknownMacroVariableException("Unknown macro '" + name + "'", new HashMap<>(Map.of("variable_name", name)));
        }
        return value;
    }

    public boolean tryGetMacroVariable(String name, StringHolder value)
            throws UnmappableStringException {
        // The holder receives the value even when it is null, so after a false return the caller
        // sees null.
        value.value = getSession().getMacroVar(name);
        return value.value != null;
    }

    public void setMacroVariable(String name, String value)
            throws ReadOnlyMacroVariableException, UnmappableStringException {
        getSession().setMacroVar(name, value);
    }

    public void clearMacroVariable(String name)
            throws ReadOnlyMacroVariableException, UnmappableStringException {
        getSession().deleteMacroVar(name);
    }

    /**
     * Only the exact, case-sensitive string "AUTOMATIC" gives an automatic variable; every other
     * scope is treated as user. A null scope fails on equals.
     */
    private static MacroVariableType toVarType(String scope) {
        if (scope.equals("AUTOMATIC")) {
            return MacroVariableType.MacroVariableAutomatic;
        }
        return MacroVariableType.MacroVariableUser;
    }

}
