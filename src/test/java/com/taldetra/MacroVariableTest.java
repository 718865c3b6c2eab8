/*
 * Checks the macro-variable calls of both client interfaces, WpsSession and WpsSessionAdapter,
 * against every provider that StandIn.providers names. Each test opens an initialised client
 * through StandIn, drives it with get, set, update and delete calls, and compares the results with
 * a map from each name to "scope:value" built from the full variable list. The automatic variables
 * are expected to report this JVM's user name and to refuse writes. A batched update that reaches
 * a read-only name must leave every variable as it was.
 */
package com.taldetra;

import com.taldetra.sessionadapter.MacroVariableType;
import com.taldetra.sessionadapter.StringHolder;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.macro.MacroVar;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.macro.UnknownMacroVariableException;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MacroVariableTest {
    /**
     * Expected value of SYSUSERID, compared with this JVM's user.name property on both interfaces.
     */
    private static final String USER = System.getProperty("user.name");

    /**
     * Keys each listed variable by name and joins scope and value with a colon, so GREETING set to
     * "hello world" becomes "USER:hello world"; Collectors.toMap throws IllegalStateException if
     * two listed variables share a name.
     */
    private static Map<String, String> vars(WpsSession s) {
        return s.getMacroVars().stream().collect(Collectors.toMap(MacroVar::getName, v -> v.getScope() + ":" + v.getValue()));
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionListsGetsSetsUpdatesAndDeletesVariables(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            s.setMacroVar("GREETING", "hello world");
            assertEquals("hello world", s.getMacroVar("GREETING"));
            // An unknown name reads as null on the session interface, whereas the adapter's
            // getMacroVariable throws for it.
            assertNull(s.getMacroVar("NOSUCH"));
            Map<String, String> all = vars(s);
            assertEquals("USER:hello world", all.get("GREETING"));
            assertEquals("AUTOMATIC:" + USER, all.get("SYSUSERID"));
            // One batch call both creates A and overwrites GREETING.
            s.updateMacroVars(List.of(new NameValuePair("A", "1"), new NameValuePair("GREETING", "bye")));
            assertEquals("1", s.getMacroVar("A"));
            assertEquals("bye", s.getMacroVar("GREETING"));
            s.deleteMacroVar("GREETING");
            // Deleting a name that does not exist returns without an exception.
            s.deleteMacroVar("NOSUCH");
            assertNull(s.getMacroVar("GREETING"));
            // The deleted variable must also be gone from the full list, not just read as null.
            assertFalse(vars(s).containsKey("GREETING"));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterListsGetsSetsAndClearsVariables(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            a.setMacroVariable("COLOUR", "red");
            // Adapter variables carry public name, type and value fields, and the key uses the
            // string form of the MacroVariableType.
            Map<String, String> all = Arrays.stream(a.getAllMacroVariables())
                    .collect(Collectors.toMap(v -> v.name, v -> v.type + ":" + v.value));
            assertEquals(MacroVariableType.MacroVariableUser + ":red", all.get("COLOUR"));
            assertEquals(MacroVariableType.MacroVariableAutomatic + ":" + USER, all.get("SYSUSERID"));
            assertEquals("red", a.getMacroVariable("COLOUR"));
            StringHolder holder = new StringHolder();
            // tryGetMacroVariable reports presence through its return value and fills the holder's
            // value field.
            assertTrue(a.tryGetMacroVariable("COLOUR", holder));
            assertEquals("red", holder.value);
            a.clearMacroVariable("COLOUR");
            // After the clear, the failed lookup also resets holder.value to null, so the earlier
            // "red" does not linger in the reused holder.
            assertFalse(a.tryGetMacroVariable("COLOUR", holder));
            assertNull(holder.value);
            // Where tryGetMacroVariable returns false, getMacroVariable throws instead, and the
            // exception carries the requested name.
            UnknownMacroVariableException e = assertThrows(UnknownMacroVariableException.class, () -> a.getMacroVariable("COLOUR"));
            assertEquals("COLOUR", e.getVariableName());
            assertFalse(Arrays.stream(a.getAllMacroVariables()).map(v -> v.name).anyMatch("COLOUR"::equals));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void automaticVariablesAreReadOnlyAndAFailedUpdateChangesNothing(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            // SYSDATE is read before the refused writes so its value can be compared afterwards.
            String date = s.getMacroVar("SYSDATE");
            assertThrows(ReadOnlyMacroVariableException.class, () -> s.setMacroVar("SYSDATE", "01JAN60"));
            assertThrows(ReadOnlyMacroVariableException.class, () -> s.deleteMacroVar("SYSSCP"));
            s.setMacroVar("OLD", "kept");
            // NEW and OLD come before the read-only SYSTIME in the batch, so the checks below show
            // the update is all or nothing: neither earlier pair is applied.
            assertThrows(ReadOnlyMacroVariableException.class, () -> s.updateMacroVars(List.of(new NameValuePair("NEW", "1"),
                    new NameValuePair("OLD", "changed"), new NameValuePair("SYSTIME", "00:00"))));
            assertNull(s.getMacroVar("NEW"));
            assertEquals("kept", s.getMacroVar("OLD"));
            assertEquals(date, s.getMacroVar("SYSDATE"));
            // SYSSCP survives the refused delete and keeps its AUTOMATIC scope.
            assertTrue(vars(s).get("SYSSCP").startsWith("AUTOMATIC:"));
        }
        // A second, separate session repeats the read-only checks through the adapter's set and
        // clear.
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            assertThrows(ReadOnlyMacroVariableException.class, () -> a.setMacroVariable("SYSUSERID", "nobody"));
            assertThrows(ReadOnlyMacroVariableException.class, () -> a.clearMacroVariable("SYSTIME"));
            assertEquals(USER, a.getMacroVariable("SYSUSERID"));
        }
    }
}
