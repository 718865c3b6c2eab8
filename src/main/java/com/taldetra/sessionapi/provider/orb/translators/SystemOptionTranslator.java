/*
 * Translates system option calls between the session API and the ORB server session, turning
 * server option descriptors into typed option info and values, and server exceptions into API
 * exceptions. Each descriptor is classified by the prefix of its type string (STR, BOOL, INT,
 * LONG, with anything else treated as a choice list). The same classification picks both the info
 * builder and the getter used to read the value. The single-option setters pass straight to the
 * server. updateSystemOptions applies a list one option at a time, using OptionStatus to check
 * each option first and Rollback to write back earlier values if any step fails.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.provider.orb.OrbWpsSession;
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
import com.taldetra.sessionapi.systemoption.SystemOptionType;
import com.taldetra.sessionapi.systemoption.SystemOptionVisitor;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wpc.orb.SystemException;
import wpc.orb.UnknownException;

import wps.server.IncorrectOptionType;
import wps.server.InvalidOptionValue;
import wps.server.OptionNotSettable;
import wps.server.OptionRestricted;
import wps.server.Session;
import wps.server.SystemOptionLocationValidity;
import wps.server.UnknownSystemOption;
import wps.server.UnmappableString;

public class SystemOptionTranslator extends Translator {
    /**
     * Visitor that answers whether an API option's class can carry a value of the server type held
     * here. Numeric options fit INT32 or INT64, string options fit STRING or CHOICE, and boolean
     * options fit BOOL. updateSystemOptions runs it before setSystemOption, so the casts there
     * match the type.
     */
    private static class OptionStatus implements SystemOptionVisitor<Boolean> {
        private final boolean exists;
        private final SystemOptionType type;

        /**
         * Status for an option the server does not know. The STRING type is only a filler, because
         * updateSystemOptions checks exists() before it uses type() or visits.
         */
        public OptionStatus() {
            this.exists = false;
            this.type = SystemOptionType.STRING;
        }

        /**
         * Status for an option the server described, carrying the type that save read back with
         * its value.
         */
        public OptionStatus(SystemOptionType type) {
            this.exists = true;
            this.type = type;
        }

        public boolean exists() {
            return exists;
        }

        public SystemOptionType type() {
            return type;
        }

        @Override
        public Boolean visit(NumericSystemOption option) {
            return type == SystemOptionType.INT32 || type == SystemOptionType.INT64;
        }

        @Override
        public Boolean visit(StringSystemOption option) {
            return type == SystemOptionType.STRING || type == SystemOptionType.CHOICE;
        }

        @Override
        public Boolean visit(BooleanSystemOption option) {
            return type == SystemOptionType.BOOL;
        }
    }

    /**
     * Very simple support for setting multiple options and restoring the original options if setting
     * any of them causes an exception.
     */
    private static class Rollback {
        private final Session session;
        /**
         * Holds one entry per save call, in call order. A null value marks a placeholder for an
         * option whose current value could not be read. Every path that adds a placeholder ends
         * the update with an exception, so a placeholder is only ever the last entry, and
         * restoreAllButLast drops that entry before writing anything back.
         */
        private final List<OptionTypePair> options = new ArrayList<OptionTypePair>();

        public Rollback(Session session) {
            this.session = session;
        }

        /**
         * Reads the option's description and current value before anything changes, and records
         * them. The returned status tells the caller whether the option exists and which server
         * type it has. The success path and each catch append exactly one entry, so the last entry
         * matches the option being processed.
         */
        public OptionStatus save(String name) {
            try {
                wps.server.SystemOptionInfo info = session.describeOption(name);
                OptionTypePair option = getSystemOption(session, info);
                options.add(option);
                return new OptionStatus(option.type);
            } catch (UnknownSystemOption e) {
                options.add(new OptionTypePair(null, SystemOptionType.STRING));
                return new OptionStatus();
            } catch (UnmappableString e) {
                options.add(new OptionTypePair(null, SystemOptionType.STRING));
                return new OptionStatus();
            } catch (wpc.orb.SystemException e) {
                // The placeholder goes in before the rethrow, so the restore's removal of the last
                // entry removes this one and not an earlier saved value.
                options.add(new OptionTypePair(null, SystemOptionType.STRING));
                throw ExceptionTranslator.asWpsSystemException(e);
            } catch (RuntimeException e) {
                // Reading the current value failed: the placeholder keeps the last entry this
                // option's, so no applied option is dropped before the restore.
                options.add(new OptionTypePair(null, SystemOptionType.STRING));
                throw e;
            }
        }

        /**
         * Entries are in save order, and the last one belongs to the option whose check or set
         * just failed. That option was never changed, so only the earlier, already applied options
         * are written back, newest first, so an option named twice ends at its original value. A
         * restore the server rejects is skipped and the rest are still written back.
         */
        public void restoreAllButLast() {
            // Remove the last option as this is the one we are trying to set that raised the
            // exception so it is already in the state it was coming in
            if (!options.isEmpty()) {
                options.remove(options.size() - 1);
            }

            for (int i = options.size() - 1; i >= 0; i--) {
                OptionTypePair pair = options.get(i);
                try {
                    // The type stored with the value picks the setter, so a saved INT32 goes back
                    // through setIntOption and a CHOICE through setStringOption.
                    setSystemOption(session, pair.value, pair.type);
                } catch (UnknownSystemOption e) {
                    // ignore
                } catch (IncorrectOptionType e) {
                    // ignore
                } catch (OptionNotSettable e) {
                    // ignore
                } catch (OptionRestricted e) {
                    // ignore
                } catch (InvalidOptionValue e) {
                    // ignore
                } catch (UnmappableString e) {
                    // ignore
                } catch (wpc.orb.SystemException e) {
                    // An option-level rejection skips only that entry, but an ORB system failure
                    // stops the loop, and the entries saved before it are not written back.
                    throw ExceptionTranslator.asWpsSystemException(e);
                }
            }
        }
    }

    /**
     * Matches a string type such as "STR(0, 64)" and captures the maximum length, 64 here. The
     * lower bound must be the literal 0.
     */
    private static final Pattern stringOptionPattern = Pattern.compile("STR\\(0,\\s*(\\d+)\\)");
    /**
     * Matches "INT(min, max)", where both bounds are optional unsigned decimals. "INT(1, 100)"
     * fills groups 1 and 3 with 1 and 100, "INT(5)" fills only group 1, and "INT()" fills neither.
     * Whitespace is allowed only after the opening parenthesis and after the comma.
     */
    private static final Pattern intOptionPattern = Pattern.compile("INT\\(\\s*(\\d+)?(,\\s*(\\d+))?\\)");
    /**
     * Same form as the INT pattern, for LONG types.
     */
    private static final Pattern longOptionPattern = Pattern.compile("LONG\\(\\s*(\\d+)?(,\\s*(\\d+))?\\)");

    public SystemOptionTranslator(OrbWpsSession wpsSession) {
        super(wpsSession);
    }

    /**
     * Fetches all descriptors in one server call and converts each one without reading its value.
     * A numeric descriptor whose default can't be parsed makes the whole call fail.
     */
    public List<SystemOptionInfo> getSystemOptionInfos() {
        try {
            wps.server.SystemOptionInfo[] wpsOptions = getSession().describeOptions();

            List<SystemOptionInfo> options = new ArrayList<SystemOptionInfo>(wpsOptions.length);
            for (wps.server.SystemOptionInfo wpsOption : wpsOptions) {
                options.add(getSystemOptionInfo(wpsOption));
            }

            return options;
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public SystemOptionInfo getSystemOptionInfo(String name) throws UnknownSystemOptionException {
        try {
            wps.server.SystemOptionInfo option = getSession().describeOption(name);
            return getSystemOptionInfo(option);
        } catch (UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Lists the descriptors once, then reads each value with its own getter call through
     * getSystemOption. A failure reading any single value is thrown already translated, and no
     * partial list is returned.
     */
    public List<SystemOption> getSystemOptions() {
        try {
            Session session = getSession();
            wps.server.SystemOptionInfo[] wpsOptions = session.describeOptions();

            List<SystemOption> options = new ArrayList<SystemOption>(wpsOptions.length);
            for (wps.server.SystemOptionInfo wpsOption : wpsOptions) {
                options.add(getSystemOption(session, wpsOption).value);

            }

            return options;
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Needs two server calls, describe then get, because the descriptor's type string decides
     * which typed getter to use.
     */
    public SystemOption getSystemOption(String name) throws UnknownSystemOptionException, IncorrectOptionTypeException {
        try {
            Session s = getSession();
            return getSystemOption(s, s.describeOption(name)).value;
        } catch (UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Applies the options in list order, reading each current value and checking existence and
     * type before setting it. If anything fails, including the API exceptions thrown here, the
     * finally block writes back the options already applied. An empty list sets nothing and
     * restores nothing.
     */
    public void updateSystemOptions(List<SystemOption> newOptions) throws UnknownSystemOptionException,
            IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException,
            InvalidOptionValueException {
        // Set only after every option is applied; any exception leaves it false and triggers the
        // restore.
        boolean handled = false;
        Session session = getSession();
        Rollback rollback = new Rollback(session);
        try {
            for (SystemOption opt : newOptions) {
                // Saving comes first so the rollback list holds this option's entry even when the
                // checks below reject it.
                OptionStatus status = rollback.save(opt.getName());
                if (!status.exists()) {
                    Map<String, Object> context = new HashMap<String, Object>();
                    context.put("option_name", opt.getName());
                    // This API exception is thrown directly, so it skips the ORB catch clauses
                    // below but still runs the finally block.
                    throw new UnknownSystemOptionException("Unknown system option '" + opt.getName() + "'", context);
                }

                // The visitor compares the option's class with the server type; for example, a
                // BooleanSystemOption sent for an INT32 option is rejected here, before any cast
                // in setSystemOption.
                if (!opt.accept(status)) {
                    Map<String, Object> context = new HashMap<String, Object>();
                    context.put("option_name", opt.getName());
                    throw new IncorrectOptionTypeException(
                            "Incorrect type for system option '" + opt.getName() + "'", context);
                }

                // The server's type, not the option's class, decides the setter, so a
                // NumericSystemOption goes to setIntOption or setLongOption as the server
                // declares.
                setSystemOption(session, opt, status.type());
            }
            handled = true;
        } catch (UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (IncorrectOptionType e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionNotSettable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionRestricted e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (InvalidOptionValue e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        } finally {
            // Runs after a catch clause has built the translated exception and before that
            // exception reaches the caller.
            if (!handled) {
                rollback.restoreAllButLast();
            }
        }
    }

    public void setSystemOption(String name, String value) throws UnknownSystemOptionException,
            IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException,
            InvalidOptionValueException {
        try {
            // Direct set with no pre-check or rollback; the server decides whether the name and
            // type are valid.
            getSession().setStringOption(name, value);
        } catch (UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionNotSettable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionRestricted e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (IncorrectOptionType e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (InvalidOptionValue e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public void setSystemOption(String name, int value) throws UnknownSystemOptionException,
            IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException,
            InvalidOptionValueException {
        try {
            // Passes the int unchanged; any range check is left to the server.
            getSession().setIntOption(name, value);
        } catch (UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionNotSettable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionRestricted e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (IncorrectOptionType e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (InvalidOptionValue e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public void setSystemOption(String name, long value) throws UnknownSystemOptionException,
            IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException,
            InvalidOptionValueException {
        try {
            getSession().setLongOption(name, value);
        } catch (UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionNotSettable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionRestricted e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (IncorrectOptionType e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (InvalidOptionValue e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    public void setSystemOption(String name, boolean value) throws UnknownSystemOptionException,
            IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException,
            InvalidOptionValueException {
        try {
            getSession().setBooleanOption(name, value);
        } catch (UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionNotSettable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (OptionRestricted e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnknownException e) {
            // An UnknownException whose message is exactly "IncorrectOptionType" becomes an
            // IncorrectOptionTypeException with the option name in its context.
            if (e.getMessage().equals("IncorrectOptionType")) {
                Map<String, Object> context = new HashMap<String, Object>();
                context.put("option_name", name);
                throw new IncorrectOptionTypeException("Incorrect type for system option '" + name + "'", context);
            }
            // Any other UnknownException is rethrown untranslated, because a throw from a catch
            // block is not caught by the later clauses of the same try.
            throw e;
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Picks the info type from the type string's prefix, checked in the order STR, BOOL, INT,
     * LONG. Any other string is treated as a list of choices.
     */
    private static SystemOptionInfo getSystemOptionInfo(wps.server.SystemOptionInfo orbSystemOption) {
        if (orbSystemOption.type.startsWith("STR")) {
            Matcher match = stringOptionPattern.matcher(orbSystemOption.type);
            // A STR type the pattern rejects, such as one with a non-zero lower bound, keeps a
            // maximum length of 0.
            int maxLength = 0;
            if (match.matches()) {
                maxLength = Integer.parseInt(match.group(1));
            }

            StringSystemOptionInfo.Builder builder = new StringSystemOptionInfo.Builder();
            builder.withDefaultValue(orbSystemOption.defaultValue).withMaxLength(maxLength).withCasePreserving(false)
                    .withQuotePreserving(false).withParenthesesRequired(false).withAppendable(false)
                    .withType(SystemOptionType.STRING);
            return getCommonSystemOptionInfo(orbSystemOption, builder);
        }

        if (orbSystemOption.type.startsWith("BOOL")) {
            BooleanSystemOptionInfo.Builder builder = new BooleanSystemOptionInfo.Builder();
            // The default is true unless the server's default text starts with "NO": "NO" gives
            // false and "YES" gives true.
            builder.withDefaultValue(!orbSystemOption.defaultValue.startsWith("NO")).withOffDescription("")
                    .withType(SystemOptionType.BOOL);
            return getCommonSystemOptionInfo(orbSystemOption, builder);
        }

        if (orbSystemOption.type.startsWith("INT")) {
            Matcher match = intOptionPattern.matcher(orbSystemOption.type);
            boolean matches = match.matches();
            // A missing bound, or a type the pattern rejects (one with a minus sign, for example),
            // leaves the full int range. "INT(5)" gives 5 to Integer.MAX_VALUE.
            int min = matches && match.group(1) != null ? Integer.parseInt(match.group(1)) : Integer.MIN_VALUE;
            int max = matches && match.group(3) != null ? Integer.parseInt(match.group(3)) : Integer.MAX_VALUE;

            IntSystemOptionInfo.Builder builder = new IntSystemOptionInfo.Builder();
            // Integer.parseInt throws NumberFormatException if the default isn't a decimal int,
            // and nothing here catches it.
            builder.setDefaultValue(Integer.parseInt(orbSystemOption.defaultValue)).setMax(max).setMin(min)
                    .withType(SystemOptionType.INT32);
            return getCommonSystemOptionInfo(orbSystemOption, builder);
        }

        if (orbSystemOption.type.startsWith("LONG")) {
            Matcher match = longOptionPattern.matcher(orbSystemOption.type);
            boolean matches = match.matches();
            // Same fallback as INT, using the long range.
            long min = matches && match.group(1) != null ? Long.parseLong(match.group(1)) : Long.MIN_VALUE;
            long max = matches && match.group(3) != null ? Long.parseLong(match.group(3)) : Long.MAX_VALUE;

            LongSystemOptionInfo.Builder builder = new LongSystemOptionInfo.Builder();
            builder.setDefaultValue(Long.parseLong(orbSystemOption.defaultValue)).setMax(max).setMin(min)
                    .withType(SystemOptionType.INT64);
            return getCommonSystemOptionInfo(orbSystemOption, builder);
        }

        ChoiceSystemOptionInfo.Builder builder = new ChoiceSystemOptionInfo.Builder();
        builder.withDefaultValue(orbSystemOption.defaultValue)
                .withChoices(Arrays.asList(orbSystemOption.type.split("\\s*\\|\\s*"))).withType(SystemOptionType.CHOICE);
        return getCommonSystemOptionInfo(orbSystemOption, builder);
    }

    private static SystemOptionInfo getCommonSystemOptionInfo(wps.server.SystemOptionInfo orbSystemOption,
            SystemOptionInfo.Builder<?> builder) {
        // Flags the ORB descriptor doesn't carry are fixed here: not saveable, portable or
        // restrictable, and no groups.
        return builder.withName(orbSystemOption.name).withDescription(orbSystemOption.description).withSaveable(false)
                .withPortable(false).withRestrictable(false).withGroups(null)
                .withValidLocation(toValidLocation(orbSystemOption.validity)).build();
    }

    /**
     * Any validity other than the config-file and options-statement values, including null, maps
     * to "command_line".
     */
    private static String toValidLocation(SystemOptionLocationValidity validity) {
        if (validity == SystemOptionLocationValidity.SystemOptionValidInConfigFile) {
            return "config_file";
        } else if (validity == SystemOptionLocationValidity.SystemOptionValidOnOptionsStmt) {
            return "options_stmt";
        } else {
            return "command_line";
        }
    }

    /**
     * Reads the current value with the getter chosen by the same prefix order as
     * getSystemOptionInfo, so the paired type agrees with the option's info. INT and LONG both
     * yield a NumericSystemOption and are told apart only by the paired type.
     */
    private static OptionTypePair getSystemOption(Session session, wps.server.SystemOptionInfo orbOptionInfo) {
        try {
            if (orbOptionInfo.type.startsWith("STR")) {
                String value = session.getStringOption(orbOptionInfo.name);
                return new OptionTypePair(new StringSystemOption(orbOptionInfo.name, value), SystemOptionType.STRING);
            } else if (orbOptionInfo.type.startsWith("BOOL")) {
                boolean value = session.getBooleanOption(orbOptionInfo.name);
                return new OptionTypePair(new BooleanSystemOption(orbOptionInfo.name, value), SystemOptionType.BOOL);
            } else if (orbOptionInfo.type.startsWith("INT")) {
                int value = session.getIntOption(orbOptionInfo.name);
                return new OptionTypePair(new NumericSystemOption(orbOptionInfo.name, value), SystemOptionType.INT32);
            } else if (orbOptionInfo.type.startsWith("LONG")) {
                long value = session.getLongOption(orbOptionInfo.name);
                return new OptionTypePair(new NumericSystemOption(orbOptionInfo.name, value), SystemOptionType.INT64);
            } else {
                String value = session.getStringOption(orbOptionInfo.name);
                return new OptionTypePair(new StringSystemOption(orbOptionInfo.name, value), SystemOptionType.CHOICE);
            }
        } catch (IncorrectOptionType e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnknownSystemOption e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (wpc.orb.SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Casts by the given server type rather than by the option's class, so callers must have
     * checked the pair first, as updateSystemOptions does with OptionStatus. ORB exceptions are
     * left for the caller to translate or ignore.
     */
    private static void setSystemOption(Session session, SystemOption option, SystemOptionType type)
            throws UnknownSystemOption, IncorrectOptionType, OptionNotSettable, OptionRestricted, InvalidOptionValue,
            UnmappableString {
        if (type == SystemOptionType.BOOL) {
            BooleanSystemOption boolOption = (BooleanSystemOption) option;
            session.setBooleanOption(option.getName(), boolOption.getValue());
        } else if (type == SystemOptionType.INT32) {
            NumericSystemOption numberOption = (NumericSystemOption) option;
            // A value beyond the int range is refused rather than cut to its low 32 bits.
            if (numberOption.getValue() != (int) numberOption.getValue()) {
                // For 3000000000 the cast gives -1294967296, so the two values differ and this is
                // thrown. The caller then handles it like an InvalidOptionValue from the server.
                throw new InvalidOptionValue(option.getName(), "Value out of range");
            }
            session.setIntOption(option.getName(), (int) numberOption.getValue());
        } else if (type == SystemOptionType.INT64) {
            NumericSystemOption numberOption = (NumericSystemOption) option;
            session.setLongOption(option.getName(), numberOption.getValue());
        } else {
            // STRING and CHOICE both end up here.
            StringSystemOption strOption = (StringSystemOption) option;
            session.setStringOption(option.getName(), strOption.getValue());
        }
    }

    /**
     * Used to allow the code to save/restore the system options
     */
    private static class OptionTypePair {
        /**
         * Null for a placeholder recorded when the current value couldn't be read.
         */
        public final SystemOption value;
        /**
         * Needed to pick the setter on restore, since a NumericSystemOption alone doesn't say
         * whether it is INT32 or INT64.
         */
        public final SystemOptionType type;

        public OptionTypePair(SystemOption value, SystemOptionType type) {
            this.value = value;
            this.type = type;
        }
    }
}
