// Plain stand-in for the session server (a whole engine, not rebuilt here): the session's table of system options
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wps.server.IncorrectOptionType;
import wps.server.InvalidOptionValue;
import wps.server.NameValuePair;
import wps.server.OptionNotSettable;
import wps.server.OptionRestricted;
import wps.server.SystemOptionInfo;
import wps.server.SystemOptionLocationValidity;
import wps.server.UnknownSystemOption;

final class Options {
    private static final Pattern BOUNDS = Pattern.compile("\\((\\d+)(?:,(\\d+))?\\)");

    /** kind: I int, L long, B boolean, S string, C choice. Boolean values are kept as NAME or NONAME. */
    private static final class Option {
        final SystemOptionInfo info;
        final char kind;
        long min = Long.MIN_VALUE;
        long max = Long.MAX_VALUE;
        boolean settable = true;
        boolean restricted;
        String value;

        Option(SystemOptionInfo info) {
            this.info = info;
            String t = info.type;
            kind = t.startsWith("INT") ? 'I' : t.startsWith("LONG") ? 'L' : t.startsWith("BOOL") ? 'B' : t.startsWith("STR") ? 'S' : 'C';
            Matcher m = BOUNDS.matcher(t);
            if (m.find()) {
                min = Long.parseLong(m.group(1));
                max = m.group(2) == null ? (kind == 'I' ? Integer.MAX_VALUE : Long.MAX_VALUE) : Long.parseLong(m.group(2));
            }
            value = info.defaultValue;
        }
    }

    private final Map<String, Option> table = new LinkedHashMap<>();

    Options() {
        add("LINESIZE", "Line size of the listing", "INT(64,256)", "132");
        add("PAGESIZE", "Number of lines on a listing page", "INT(15,32767)", "60");
        add("OBS", "Last observation to process", "LONG(0)", Long.toString(Long.MAX_VALUE));
        add("CENTER", "Center the listing output", "BOOL", "CENTER");
        add("DATE", "Print the date on listing pages", "BOOL", "DATE");
        add("VALIDVARNAME", "Rules for variable names", "V7|UPCASE|ANY", "V7");
        add("ENCODING", "Encoding of the session", "STR(0,64)", "UTF-8").settable = false;
        String locale = Locale.getDefault().toString();
        add("LOCALE", "Locale of the session", "STR(0,64)", locale.isEmpty() ? "en_US" : locale);
        add("XCMD", "Allow host commands", "BOOL", "NOXCMD").restricted = true;
    }

    private Option add(String name, String description, String type, String value) {
        boolean cmdLine = name.equals("ENCODING") || name.equals("XCMD");
        Option o = new Option(new SystemOptionInfo(name, description, value, type, cmdLine
                ? SystemOptionLocationValidity.SystemOptionValidOnCommandLine : SystemOptionLocationValidity.SystemOptionValidOnOptionsStmt));
        table.put(name, o);
        return o;
    }

    private Option find(String name) throws UnknownSystemOption {
        Option o = name == null ? null : table.get(name.toUpperCase());
        if (o == null) {
            throw new UnknownSystemOption(name);
        }
        return o;
    }

    synchronized SystemOptionInfo[] describe() {
        return table.values().stream().map(o -> o.info).toArray(SystemOptionInfo[]::new);
    }

    synchronized SystemOptionInfo describe(String name) throws UnknownSystemOption {
        return find(name).info;
    }

    synchronized NameValuePair[] asStrings() {
        return table.values().stream().map(o -> new NameValuePair(o.info.name, o.value)).toArray(NameValuePair[]::new);
    }

    synchronized String[] restricted() {
        return table.values().stream().filter(o -> o.restricted).map(o -> o.info.name).toArray(String[]::new);
    }

    /** The value of an option of the given kind ('S' also reads choices). */
    synchronized String get(String name, char kind) throws UnknownSystemOption, IncorrectOptionType {
        Option o = find(name);
        if (o.kind != kind && !(kind == 'S' && o.kind == 'C')) {
            throw new IncorrectOptionType(o.info.name);
        }
        return o.value;
    }

    boolean bool(String name) {
        return !table.get(name).value.startsWith("NO");
    }

    long number(String name) {
        return Long.parseLong(table.get(name).value);
    }

    /** Sets an option from a value of the given kind (0 = the option's own kind, value as text). */
    synchronized void set(String name, char kind, String value) throws UnknownSystemOption, IncorrectOptionType, OptionNotSettable,
            OptionRestricted, InvalidOptionValue {
        Option o = find(name);
        String n = o.info.name;
        if (kind != 0 && o.kind != kind && !(kind == 'S' && o.kind == 'C')) {
            throw new IncorrectOptionType(n);
        }
        if (!o.settable) {
            throw new OptionNotSettable(n);
        }
        if (o.restricted) {
            throw new OptionRestricted(n, "site");
        }
        String v = value == null ? "" : value.trim();
        switch (o.kind) {
            case 'I':
            case 'L':
                long x;
                try {
                    x = Long.parseLong(v);
                } catch (NumberFormatException e) {
                    throw new InvalidOptionValue(n, "Value is not a number: " + v);
                }
                if (x < o.min || x > o.max) {
                    throw new InvalidOptionValue(n, "Value " + x + " is outside " + o.min + " to " + o.max);
                }
                v = Long.toString(x);
                break;
            case 'B':
                String u = v.toUpperCase();
                boolean on = u.equals(n) || List.of("1", "YES", "TRUE").contains(u);
                if (!on && !u.equals("NO" + n) && !List.of("0", "NO", "FALSE").contains(u)) {
                    throw new InvalidOptionValue(n, "Value is not " + n + " or NO" + n);
                }
                v = (on ? "" : "NO") + n;
                break;
            case 'C':
                if (!List.of(o.info.type.split("\\|")).contains(v.toUpperCase())) {
                    throw new InvalidOptionValue(n, "Value is not one of " + o.info.type);
                }
                v = v.toUpperCase();
                break;
            default:
                if (v.length() > o.max) {
                    throw new InvalidOptionValue(n, "Value is longer than " + o.max);
                }
                if (n.equals("LOCALE") && !StandinSession.knownLocale(v)) {
                    throw new InvalidOptionValue(n, "Unknown locale " + v);
                }
        }
        o.value = v;
    }
}
