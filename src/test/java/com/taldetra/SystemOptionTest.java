/*
 * Tests system options through both client interfaces on every provider: the description of each
 * option kind, reading and setting typed values, the adapter's string forms, the exception for
 * each kind of refusal, and rollback of a batch update that fails partway. Two visitors turn
 * option objects into comparable values: KIND renders an info's type, range and default as a short
 * string, and VALUE extracts any option's value. Most assertions gather several options into one
 * List, so a single comparison covers them and a failure shows every value. The server's option
 * set is expected to be exactly the nine names in ALL.
 */
package com.taldetra;

import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.systemoption.BooleanSystemOption;
import com.taldetra.sessionapi.systemoption.BooleanSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.ChoiceSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.IntSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.LongSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.NumericSystemOption;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.StringSystemOption;
import com.taldetra.sessionapi.systemoption.StringSystemOptionInfo;
import com.taldetra.sessionapi.systemoption.SystemOption;
import com.taldetra.sessionapi.systemoption.SystemOptionInfo;
import com.taldetra.sessionapi.systemoption.SystemOptionInfoVisitor;
import com.taldetra.sessionapi.systemoption.SystemOptionVisitor;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SystemOptionTest {
    /**
     * The option names sorted and comma-joined, the same way both describe tests flatten the
     * server's list.
     */
    private static final String ALL = "CENTER,DATE,ENCODING,LINESIZE,LOCALE,OBS,PAGESIZE,VALIDVARNAME,XCMD";

    /**
     * Renders each info kind as text; LINESIZE's int info with min 64, max 256 and default 132
     * gives "int 64..256=132".
     */
    private static final SystemOptionInfoVisitor<String> KIND = new SystemOptionInfoVisitor<>() {
        public String visit(IntSystemOptionInfo i) {
            return "int " + i.getMin() + ".." + i.getMax() + "=" + i.getDefaultValue();
        }

        public String visit(LongSystemOptionInfo i) {
            return "long " + i.getMin() + ".." + i.getMax() + "=" + i.getDefaultValue();
        }

        // String infos are rendered by their maximum length only.
        public String visit(StringSystemOptionInfo i) {
            return "string " + i.getMaxLength();
        }

        public String visit(ChoiceSystemOptionInfo i) {
            return "choice " + i.getChoices() + "=" + i.getDefaultValue();
        }

        public String visit(BooleanSystemOptionInfo i) {
            // The off-description sits inside quotes so an empty one is still visible in the
            // result.
            return "bool=" + i.getDefaultValue() + " off '" + i.getOffDescription() + "'";
        }
    };

    /**
     * Returns each option's value as an Object; numeric options come back as Long, which is why
     * the assertions expect 132L rather than 132.
     */
    private static final SystemOptionVisitor<Object> VALUE = new SystemOptionVisitor<>() {
        public Object visit(NumericSystemOption o) {
            return o.getValue();
        }

        public Object visit(StringSystemOption o) {
            return o.getValue();
        }

        public Object visit(BooleanSystemOption o) {
            return o.getValue();
        }
    };

    /**
     * Maps each option name to its visited value; a duplicate name would make toMap throw.
     */
    private static Map<String, Object> values(WpsSession s) {
        return s.getSystemOptions().stream().collect(Collectors.toMap(SystemOption::getName, o -> o.accept(VALUE)));
    }

    private static Map<String, String> strings(WpsSessionAdapter a) {
        // Adapter pairs carry public name and value fields holding each option in its string form.
        return Arrays.stream(a.getAllOptionsAsString()).collect(Collectors.toMap(p -> p.name, p -> p.value));
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionDescribesEachKindOfOption(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            Map<String, SystemOptionInfo> infos = s.getSystemOptionInfos().stream().collect(Collectors.toMap(SystemOptionInfo::getName, i -> i));
            assertEquals(ALL, infos.keySet().stream().sorted().collect(Collectors.joining(",")));
            assertEquals("int 64..256=132", infos.get("LINESIZE").accept(KIND));
            // OBS is a long option whose maximum and default are both Long.MAX_VALUE.
            assertEquals("long 0.." + Long.MAX_VALUE + "=" + Long.MAX_VALUE, infos.get("OBS").accept(KIND));
            // The choices keep the order V7, UPCASE, ANY.
            assertEquals("choice [V7, UPCASE, ANY]=V7", infos.get("VALIDVARNAME").accept(KIND));
            assertEquals("bool=true off ''", infos.get("CENTER").accept(KIND));
            assertEquals("Line size of the listing", infos.get("LINESIZE").getDescription());
            assertEquals("command_line", infos.get("ENCODING").getValidLocation());
            assertEquals("options_stmt", infos.get("PAGESIZE").getValidLocation());
            // The ORB provider always reports restrictable as false; HTTP passes on what the server says.
            assertEquals(!provider.equals(StandIn.ORB), infos.get("XCMD").isRestrictable());
            // Single-option lookups through getSystemOptionInfo are rendered with the same
            // visitor.
            assertEquals("string 64", s.getSystemOptionInfo("ENCODING").accept(KIND));
            assertEquals("bool=false off ''", s.getSystemOptionInfo("XCMD").accept(KIND));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionReadsAndSetsEachKindOfOption(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            Map<String, Object> before = values(s);
            assertEquals(List.of(132L, Long.MAX_VALUE, true, false, "V7", "UTF-8"),
                    List.of(before.get("LINESIZE"), before.get("OBS"), before.get("CENTER"), before.get("XCMD"), before.get("VALIDVARNAME"), before.get("ENCODING")));
            // setSystemOption takes an int, a long, a string or a boolean, matched to each
            // option's kind.
            s.setSystemOption("LINESIZE", 100);
            s.setSystemOption("OBS", 5L);
            s.setSystemOption("VALIDVARNAME", "any");
            s.setSystemOption("CENTER", false);
            assertEquals(100L, s.getSystemOption("LINESIZE").accept(VALUE));
            assertEquals(5L, s.getSystemOption("OBS").accept(VALUE));
            // Choices match regardless of case and read back in their listed form, so "any" reads
            // back as "ANY".
            assertEquals("ANY", s.getSystemOption("VALIDVARNAME").accept(VALUE));
            assertEquals(false, s.getSystemOption("CENTER").accept(VALUE));
            // A batch can mix option kinds, and NumericSystemOption takes an int here even for the
            // long option OBS.
            s.updateSystemOptions(List.of(new NumericSystemOption("PAGESIZE", 20), new BooleanSystemOption("DATE", false),
                    new StringSystemOption("VALIDVARNAME", "UPCASE"), new NumericSystemOption("OBS", 9)));
            Map<String, Object> after = values(s);
            // LINESIZE keeps the 100 set earlier, since the batch does not name it.
            assertEquals(List.of(20L, false, "UPCASE", 9L, 100L),
                    List.of(after.get("PAGESIZE"), after.get("DATE"), after.get("VALIDVARNAME"), after.get("OBS"), after.get("LINESIZE")));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterDescribesReadsAndSetsOptionsAsStrings(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            // Pairs each type string with the default in string form, so LINESIZE gives
            // "INT(64,256)=132".
            Map<String, String> types = Arrays.stream(a.describeOptions()).collect(Collectors.toMap(i -> i.name, i -> i.type + "=" + i.defaultValue));
            assertEquals(ALL, types.keySet().stream().sorted().collect(Collectors.joining(",")));
            // Boolean defaults are spelled as the option name or its NO-prefixed form: CENTER on
            // gives "CENTER" and XCMD off gives "NOXCMD".
            assertEquals(List.of("INT(64,256)=132", "LONG(0)=" + Long.MAX_VALUE, "STR(0,64)=UTF-8", "V7|UPCASE|ANY=V7", "BOOL=CENTER", "BOOL=NOXCMD"),
                    List.of(types.get("LINESIZE"), types.get("OBS"), types.get("ENCODING"), types.get("VALIDVARNAME"), types.get("CENTER"), types.get("XCMD")));
            // XCMD is the only restricted option.
            assertArrayEquals(new String[] {"XCMD"}, a.getAllRestrictedOptionNames());
            // getStringOption serves string and choice options; for the int option LINESIZE it
            // throws IncorrectOptionTypeException in the refusal test.
            assertEquals("V7", a.getStringOption("VALIDVARNAME"));
            assertEquals("UTF-8", a.getStringOption("ENCODING"));
            a.setOption("LINESIZE", "80");
            a.setOption("OBS", "7");
            // Booleans are set by writing the name with or without the NO prefix.
            a.setOption("CENTER", "NOCENTER");
            a.setOption("VALIDVARNAME", "upcase");
            Map<String, String> now = strings(a);
            // DATE and XCMD, not set here, keep their defaults DATE and NOXCMD.
            assertEquals(List.of("80", "7", "NOCENTER", "DATE", "UPCASE", "NOXCMD"),
                    List.of(now.get("LINESIZE"), now.get("OBS"), now.get("CENTER"), now.get("DATE"), now.get("VALIDVARNAME"), now.get("XCMD")));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void eachRefusalHasItsOwnExceptionAndChangesNothing(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            assertThrows(UnknownSystemOptionException.class, () -> s.getSystemOptionInfo("NOSUCH"));
            assertThrows(UnknownSystemOptionException.class, () -> s.getSystemOption("NOSUCH"));
            assertThrows(UnknownSystemOptionException.class, () -> s.setSystemOption("NOSUCH", 1));
            // A string or a boolean for an int option, and an int for a boolean option, are each a
            // type mismatch.
            assertThrows(IncorrectOptionTypeException.class, () -> s.setSystemOption("LINESIZE", "wide"));
            assertThrows(IncorrectOptionTypeException.class, () -> s.setSystemOption("LINESIZE", true));
            assertThrows(IncorrectOptionTypeException.class, () -> s.setSystemOption("CENTER", 1));
            // 10 is below LINESIZE's minimum of 64, and V9 is not among VALIDVARNAME's choices.
            assertThrows(InvalidOptionValueException.class, () -> s.setSystemOption("LINESIZE", 10));
            assertThrows(InvalidOptionValueException.class, () -> s.setSystemOption("VALIDVARNAME", "V9"));
            // ENCODING exists and takes strings but cannot be set, and XCMD is refused as
            // restricted.
            assertThrows(OptionNotSettableException.class, () -> s.setSystemOption("ENCODING", "latin1"));
            assertThrows(OptionRestrictedException.class, () -> s.setSystemOption("XCMD", true));
            Map<String, Object> now = values(s);
            // None of the refused calls changed a value.
            assertEquals(List.of(132L, true, "V7", "UTF-8", false),
                    List.of(now.get("LINESIZE"), now.get("CENTER"), now.get("VALIDVARNAME"), now.get("ENCODING"), now.get("XCMD")));
        }
        // The adapter takes every value as a string, so a non-numeric LINESIZE surfaces as
        // InvalidOptionValueException rather than a type error.
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            assertThrows(UnknownSystemOptionException.class, () -> a.setOption("NOSUCH", "1"));
            assertThrows(UnknownSystemOptionException.class, () -> a.getStringOption("NOSUCH"));
            assertThrows(IncorrectOptionTypeException.class, () -> a.getStringOption("LINESIZE"));
            assertThrows(InvalidOptionValueException.class, () -> a.setOption("LINESIZE", "wide"));
            // PAGESIZE refuses 5, and its value stays at the 60 read back below.
            assertThrows(InvalidOptionValueException.class, () -> a.setOption("PAGESIZE", "5"));
            assertThrows(OptionNotSettableException.class, () -> a.setOption("ENCODING", "latin1"));
            // Turning XCMD on by writing its name is refused as restricted.
            assertThrows(OptionRestrictedException.class, () -> a.setOption("XCMD", "XCMD"));
            Map<String, String> now = strings(a);
            assertEquals(List.of("132", "60", "NOXCMD"), List.of(now.get("LINESIZE"), now.get("PAGESIZE"), now.get("XCMD")));
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void updateThatFailsPartWayPutsBackWhatItHadSet(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession s = opened.session;
            // The two valid options are built once and reused, so each failing batch begins with a
            // change that must be undone.
            NumericSystemOption linesize = new NumericSystemOption("LINESIZE", 90);
            BooleanSystemOption nocenter = new BooleanSystemOption("CENTER", false);
            // The invalid PAGESIZE 5 comes last, after LINESIZE and CENTER would already have been
            // set.
            assertThrows(InvalidOptionValueException.class,
                    () -> s.updateSystemOptions(List.of(linesize, nocenter, new NumericSystemOption("PAGESIZE", 5))));
            // The remaining batches each fail on a different check: unknown name, wrong type, then
            // restricted option.
            assertThrows(UnknownSystemOptionException.class, () -> s.updateSystemOptions(List.of(linesize, new NumericSystemOption("NOSUCH", 1))));
            assertThrows(IncorrectOptionTypeException.class, () -> s.updateSystemOptions(List.of(linesize, new StringSystemOption("CENTER", "x"))));
            assertThrows(OptionRestrictedException.class, () -> s.updateSystemOptions(List.of(nocenter, new BooleanSystemOption("XCMD", true))));
            Map<String, Object> now = values(s);
            // Every change from the failed batches has been put back: LINESIZE 132, CENTER true,
            // PAGESIZE 60 and XCMD false.
            assertEquals(List.of(132L, true, 60L, false), List.of(now.get("LINESIZE"), now.get("CENTER"), now.get("PAGESIZE"), now.get("XCMD")));
        }
    }
}
