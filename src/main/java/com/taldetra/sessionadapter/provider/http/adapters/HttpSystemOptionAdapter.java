/*
 * Translates between the session's typed system options and the adapter's string-based types using
 * visitors. OptionConverter renders current values as name/value pairs, StringOptionConverter
 * returns values only for string options, OptionSetter parses a string and calls the matching
 * typed setter, and InfoConverter renders option metadata with a compact type string. Boolean
 * options use the option name for true and "NO" plus the name for false, both when read and when
 * written. setOption reads the option's info first to learn whether a numeric option is 32-bit or
 * 64-bit, then fetches the option and lets the visitor choose the setter.
 */
package com.taldetra.sessionadapter.provider.http.adapters;

import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionadapter.SystemOptionInfo;
import com.taldetra.sessionadapter.SystemOptionLocationValidity;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.system.UnmappableStringException;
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
import com.taldetra.sessionapi.systemoption.SystemOptionInfoVisitor;
import com.taldetra.sessionapi.systemoption.SystemOptionType;
import com.taldetra.sessionapi.systemoption.SystemOptionVisitor;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapts HttpWpsSession to SystemOptionManager functionality
 * Internal class
 */
public class HttpSystemOptionAdapter extends HttpAdapter
{

    /**
     * Helper class to convert SystemOption objects to NameValuePairs.
     */
    private static class OptionConverter implements SystemOptionVisitor<NameValuePair> {

        @Override
        public NameValuePair visit(NumericSystemOption option) {
            // A numeric value is rendered with String.valueOf, for example 42 becomes "42".
            return new NameValuePair(option.getName(), String.valueOf(option.getValue()));
        }

        @Override
        public NameValuePair visit(StringSystemOption option) {
            return new NameValuePair(option.getName(), option.getValue());
        }

        /**
         * For an option named X, false becomes "NOX" and true becomes "X", the same form that
         * OptionSetter accepts back.
         */
        @Override
        public NameValuePair visit(BooleanSystemOption option) {
            if (!option.getValue()) {
                return new NameValuePair(option.getName(), "NO" + option.getName());
            }
            return new NameValuePair(option.getName(), option.getName());
        }
    }

    /**
     * Returns the value only for string options. A numeric or boolean option throws
     * IncorrectOptionTypeException, with the option name in its details.
     */
    private static class StringOptionConverter implements SystemOptionVisitor<String> {

        @Override
        public String visit(NumericSystemOption option) {
            throw incorrectOptionType(option);
        }

        @Override
        public String visit(StringSystemOption option) {
            return option.getValue();
        }

        @Override
        public String visit(BooleanSystemOption option) {
            throw incorrectOptionType(option);
        }

        /**
         * Returns the exception rather than throwing it, so the callers can write "throw
         * incorrectOptionType(...)" and still meet the compiler's return rule.
         */
        private IncorrectOptionTypeException incorrectOptionType(SystemOption option) {
            Map<String, Object> details = new HashMap<>();
            details.put("option_name", option.getName());
            return new IncorrectOptionTypeException("Incorrect type for system option '" + option.getName() + "'", details);
        }
    }

    private static class OptionSetter implements SystemOptionVisitor<Void> {

        private final WpsSession session;
        private final SystemOptionType type;
        private final String value;

        public OptionSetter(WpsSession session, SystemOptionType type, String value) {
            this.session = session;
            this.type = type;
            // A null value becomes "", so parsing and startsWith never see null. For a numeric
            // option, "" fails to parse and is reported as an invalid value; for a boolean option
            // it means true.
            this.value = value == null ? "" : value;
        }

        /**
         * The declared option type picks the parse width: INT32 uses Integer.parseInt and INT64
         * uses Long.parseLong.
         */
        @Override
        public Void visit(NumericSystemOption option) {
            try {
                if (type == SystemOptionType.INT32) {
                    session.setSystemOption(option.getName(), Integer.parseInt(value));
                } else if (type == SystemOptionType.INT64) {
                    session.setSystemOption(option.getName(), Long.parseLong(value));
                }
                return null;
            } catch (NumberFormatException e) {
                Map<String, Object> details = new HashMap<>();
                details.put("option_name", option.getName());
                details.put("reason", "Value is not numeric");
                details.put("status", 400);
                throw new InvalidOptionValueException("Value is not numeric", details);
            }
        }

        @Override
        public Void visit(StringSystemOption option) {
            session.setSystemOption(option.getName(), value);
            return null;
        }

        @Override
        public Void visit(BooleanSystemOption option) {
            // Any value starting with uppercase "NO" sets false, "NOTES" included. The check is
            // case-sensitive, so "noX" sets true.
            session.setSystemOption(option.getName(), !value.startsWith("NO"));
            return null;
        }
    }

    private static class InfoConverter implements SystemOptionInfoVisitor<SystemOptionInfo> {

        @Override
        public SystemOptionInfo visit(IntSystemOptionInfo info) {
            // Only the bounds that are set appear. For example min 0 and max 100 give
            // "INT(0,100)", min 1 alone gives "INT(1)", max 10 alone gives "INT(,10)", and no
            // bounds give "INT".
            StringBuilder infoType = new StringBuilder();
            infoType.append("INT");
            int min = info.getMin();
            int max = info.getMax();
            if (min != Integer.MIN_VALUE || max != Integer.MAX_VALUE) {
                infoType.append("(");
                if (min != Integer.MIN_VALUE) {
                    infoType.append(min);
                }
                if (max != Integer.MAX_VALUE) {
                    infoType.append(",").append(max);
                }
                infoType.append(")");
            }
            return new SystemOptionInfo(info.getName(), info.getDescription(), String.valueOf(info.getDefaultValue()),
                    infoType.toString(), toValidity(info.getValidLocation()));
        }

        @Override
        public SystemOptionInfo visit(LongSystemOptionInfo info) {
            // Same rule as the INT case, using the long limits: for example min 5 and max 9 give
            // "LONG(5,9)".
            StringBuilder infoType = new StringBuilder();
            infoType.append("LONG");
            long min = info.getMin();
            long max = info.getMax();
            if (min != Long.MIN_VALUE || max != Long.MAX_VALUE) {
                infoType.append("(");
                if (min != Long.MIN_VALUE) {
                    infoType.append(min);
                }
                if (max != Long.MAX_VALUE) {
                    infoType.append(",").append(max);
                }
                infoType.append(")");
            }
            return new SystemOptionInfo(info.getName(), info.getDescription(), String.valueOf(info.getDefaultValue()),
                    infoType.toString(), toValidity(info.getValidLocation()));
        }

        @Override
        public SystemOptionInfo visit(StringSystemOptionInfo info) {
            StringBuilder infoType = new StringBuilder();
            infoType.append("STR");
            // A maxLength of 0 means no limit is shown, giving just "STR". A maxLength of 32 gives
            // "STR(0,32)".
            int maxLength = info.getMaxLength();
            if (maxLength != 0) {
                infoType.append("(0,").append(maxLength).append(")");
            }
            return new SystemOptionInfo(info.getName(), info.getDescription(), String.valueOf(info.getDefaultValue()),
                    infoType.toString(), toValidity(info.getValidLocation()));
        }

        @Override
        public SystemOptionInfo visit(ChoiceSystemOptionInfo info) {
            // The type string lists the allowed choices joined by "|", for example "A|B|C".
            return new SystemOptionInfo(info.getName(), info.getDescription(), String.valueOf(info.getDefaultValue()),
                    String.join("|", info.getChoices()), toValidity(info.getValidLocation()));
        }

        @Override
        public SystemOptionInfo visit(BooleanSystemOptionInfo info) {
            // The default is shown as the name or as "NO" plus the name, the same form used for
            // current values.
            return new SystemOptionInfo(info.getName(), info.getDescription(), info.getDefaultValue() ? info.getName() : "NO" + info.getName(),
                    "BOOL", toValidity(info.getValidLocation()));
        }

        /**
         * Matches exact, case-sensitive strings; any other value maps to command-line validity.
         */
        private static SystemOptionLocationValidity toValidity(String validity) {
            if (validity.equals("options_stmt")) {
                return SystemOptionLocationValidity.SystemOptionValidOnOptionsStmt;
            }
            if (validity.equals("config_file")) {
                return SystemOptionLocationValidity.SystemOptionValidInConfigFile;
            }
            return SystemOptionLocationValidity.SystemOptionValidOnCommandLine;
        }
    }

    public HttpSystemOptionAdapter(HttpWpsSession session) {
        super(session);
    }

    public SystemOptionInfo[] describeOptions() {
        List<com.taldetra.sessionapi.systemoption.SystemOptionInfo> infos = getSession().getSystemOptionInfos();
        if (infos == null) {
            return new SystemOptionInfo[0];
        }
        SystemOptionInfo[] result = new SystemOptionInfo[infos.size()];
        int i = 0;
        // One converter serves every entry because it keeps no state.
        InfoConverter converter = new InfoConverter();
        for (com.taldetra.sessionapi.systemoption.SystemOptionInfo optionInfo : infos) {
            result[i] = optionInfo.accept(converter);
            i++;
        }
        return result;
    }

    public NameValuePair[] getAllOptionsAsString() {
        List<SystemOption> systemOptions = getSession().getSystemOptions();
        if (systemOptions == null) {
            return new NameValuePair[0];
        }
        NameValuePair[] results = new NameValuePair[systemOptions.size()];
        int i = 0;
        OptionConverter converter = new OptionConverter();
        for (SystemOption systemOption : systemOptions) {
            results[i] = systemOption.accept(converter);
            i++;
        }
        return results;
    }

    /**
     * The first pass collects the indices of restrictable infos, and the second reads their names.
     * The result keeps the order of the session's info list.
     */
    public String[] getAllRestrictedOptionNames() {
        List<com.taldetra.sessionapi.systemoption.SystemOptionInfo> infos = getSession().getSystemOptionInfos();
        if (infos == null) {
            return new String[0];
        }
        int i = 0;
        List<Integer> restrictedInfoIndices = new ArrayList<>();
        for (com.taldetra.sessionapi.systemoption.SystemOptionInfo optionInfo : infos) {
            if (optionInfo.isRestrictable()) {
                restrictedInfoIndices.add(i);
            }
            i++;
        }
        String[] results = new String[restrictedInfoIndices.size()];
        int j = 0;
        for (Integer index : restrictedInfoIndices) {
            results[j] = infos.get(index).getName();
            j++;
        }
        return results;
    }

    public String getStringOption(String name)
            throws UnknownSystemOptionException, IncorrectOptionTypeException, UnmappableStringException {
        // Whatever getSystemOption returns is dispatched straight to the visitor. Only a string
        // option yields a value; other kinds throw.
        SystemOption systemOption = getSession().getSystemOption(name);
        return systemOption.accept(new StringOptionConverter());
    }

    public void setOption(String name, String value)
            throws UnknownSystemOptionException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException, UnmappableStringException {
        // Two lookups in this order: the info supplies the INT32/INT64 type the setter needs, and
        // the option itself picks the visitor branch.
        com.taldetra.sessionapi.systemoption.SystemOptionInfo info = getSession().getSystemOptionInfo(name);
        OptionSetter optionSetter = new OptionSetter(getSession(), info.getType(), value);
        SystemOption systemOption = getSession().getSystemOption(name);
        systemOption.accept(optionSetter);
    }
}
