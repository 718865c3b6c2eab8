// Plain stand-in for the session server's data handling (libraries, formats), which is a whole engine not rebuilt here
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wps.server.Dataset;
import wps.server.DatasetOpenMode;
import wps.server.ErrorOpeningMember;
import wps.server.ErrorReadingLibrary;
import wps.server.FormatParseException;
import wps.server.FormatTypeException;
import wps.server.InvalidEngineName;
import wps.server.InvalidLibraryName;
import wps.server.InvalidPhysicalLocation;
import wps.server.LibraryAssignError;
import wps.server.LibraryEvents;
import wps.server.LibraryInUse;
import wps.server.Libref;
import wps.server.NoDeassignSystemLib;
import wps.server.NoSuchLibrary;
import wps.server.NoSuchMember;
import wps.server.UnmappableString;

/**
 * The session's libraries. WORK (a fresh temp folder) always exists; the others are folders the
 * caller assigns. Dataset labels live here, for as long as the session does.
 */
public class Libraries {
    private static final Pattern LIBNAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,7}");
    private static final Pattern FORMAT = Pattern.compile("(\\d+)\\.(\\d*)|BEST(\\d*)\\.|\\$(\\d*)\\.");
    /** Seconds from 1960-01-01 to 1970-01-01: dates are reported in seconds since 1960. */
    private static final long EPOCH_1960 = 315619200L;

    private final LibraryEvents events;
    private final Map<String, StandinLibref> libs = new LinkedHashMap<>();
    private final Map<String, String> labels = new HashMap<>();

    public Libraries(LibraryEvents events) {
        this.events = events;
        try {
            File work = Files.createTempDirectory("standin-work").toFile();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteTree(work)));
            libs.put("WORK", new StandinLibref(this, "WORK", "BASE", work, false, true));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized String[] getLibnames() {
        return libs.keySet().toArray(new String[0]);
    }

    public synchronized Libref getLibref(String name) throws NoSuchLibrary, UnmappableString {
        StandinLibref lib = name == null ? null : libs.get(name.trim().toUpperCase());
        if (lib == null) {
            throw new NoSuchLibrary(name);
        }
        return lib;
    }

    public synchronized void assignLibref(String libname, String engine, String location, String options)
            throws InvalidLibraryName, InvalidEngineName, InvalidPhysicalLocation, LibraryAssignError, UnmappableString {
        String name = libname == null ? "" : libname.trim().toUpperCase();
        if (!LIBNAME.matcher(name).matches()) {
            throw new InvalidLibraryName(libname);
        }
        String eng = engine == null || engine.isBlank() ? "BASE" : engine.trim().toUpperCase();
        // Only the BASE and V9 engine names pass this check; any other engine name throws
        // InvalidEngineName here, even where the real server offers that engine.
        if (!eng.equals("BASE") && !eng.equals("V9")) {
            throw new InvalidEngineName(engine);
        }
        File dir = location == null || location.isBlank() ? null : new File(location).getAbsoluteFile();
        if (dir == null || !dir.isDirectory()) {
            throw new InvalidPhysicalLocation(location);
        }
        boolean readOnly = false;
        // ACCESS=READONLY is the only libname option this stub recognises, and any other option
        // throws LibraryAssignError, whereas the real server accepts many more libname options.
        for (String opt : (options == null ? "" : options.trim().replaceAll("\\s*=\\s*", "=")).split("\\s+")) {
            if (opt.equalsIgnoreCase("ACCESS=READONLY")) {
                readOnly = true;
            } else if (!opt.isEmpty()) {
                throw new LibraryAssignError(name, "unknown option " + opt);
            }
        }
        StandinLibref old = libs.get(name);
        if (old != null && (old.system || old.open > 0)) {
            throw new LibraryAssignError(name, old.system ? "system library" : "library in use");
        }
        libs.put(name, new StandinLibref(this, name, eng, dir, readOnly, false));
        fire(e -> e.libraryAssigned(name));
    }

    public synchronized void clearLibref(String libname) throws NoSuchLibrary, NoDeassignSystemLib, LibraryInUse, UnmappableString {
        StandinLibref lib = (StandinLibref) getLibref(libname);
        if (lib.system) {
            throw new NoDeassignSystemLib(lib.name);
        }
        if (lib.open > 0) {
            throw new LibraryInUse(lib.name);
        }
        libs.remove(lib.name);
        fire(e -> e.libraryDeassigned(lib.name));
    }

    /** A one-level name means WORK. */
    public Dataset openDataset2(String libDotMember, DatasetOpenMode mode)
            throws NoSuchLibrary, ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember, UnmappableString {
        String name = libDotMember == null ? "" : libDotMember.trim();
        int dot = name.indexOf('.');
        return ((StandinLibref) getLibref(dot < 0 ? "WORK" : name.substring(0, dot))).openDataset2(name.substring(dot + 1), mode);
    }

    /** No dataset is encrypted, so the password and method are not used. */
    public Dataset openDataset3(String libDotMember, DatasetOpenMode mode, String password, String encMethod)
            throws NoSuchLibrary, ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember, UnmappableString {
        return openDataset2(libDotMember, mode);
    }

    public String[] formatNumericValues(String format, double[] values) throws FormatParseException, FormatTypeException {
        int[] f = parseFormat(format);
        if (f[0] == 2) {
            throw new FormatTypeException(format);
        }
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = num(values[i], f[1], f[0] == 1 ? -1 : f[2]);
        }
        return out;
    }

    public String[] formatCharacterValues(String format, String[] values) throws FormatParseException, FormatTypeException {
        int[] f = parseFormat(format);
        if (f[0] != 2) {
            throw new FormatTypeException(format);
        }
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = chr(values[i], f[1]);
        }
        return out;
    }

    /** For proc print: the column names, then each record formatted; null when library or member is missing. */
    public List<String[]> printRows(String libname, String member) {
        try {
            StandinLibref lib = (StandinLibref) getLibref(libname);
            File file = lib.dataset(member);
            return file == null ? null : new StandinDataset(lib, member.toUpperCase(), file, true).print();
        } catch (NoSuchLibrary | UnmappableString | ErrorOpeningMember e) {
            return null;
        }
    }

    synchronized void opened(StandinLibref lib, int delta) {
        lib.open += delta;
    }

    synchronized String label(File file, String label) {
        String key = file.getAbsolutePath();
        if (label != null) {
            labels.put(key, label);
        }
        return labels.getOrDefault(key, "");
    }

    synchronized void moveLabel(File from, File to) {
        String label = labels.remove(from.getAbsolutePath());
        if (label != null) {
            labels.put(to.getAbsolutePath(), label);
        }
    }

    /** A listener that fails does not stop the server. */
    void fire(Consumer<LibraryEvents> call) {
        try {
            if (events != null) {
                call.accept(events);
            }
        } catch (RuntimeException e) {
            // ignored
        }
    }

    /** {kind, w, d}: kind 0 is w.d, 1 BESTw., 2 $w.; w is -1 for $. (the value's own length). */
    static int[] parseFormat(String format) throws FormatParseException {
        Matcher m = FORMAT.matcher(format == null ? "" : format.trim().toUpperCase());
        if (!m.matches()) {
            throw new FormatParseException(format);
        }
        int kind = m.group(1) != null ? 0 : m.group(3) != null ? 1 : 2;
        String w = m.group(kind == 0 ? 1 : kind == 1 ? 3 : 4);
        int width = w.isEmpty() ? (kind == 1 ? 12 : -1) : Integer.parseInt(w);
        int d = kind == 0 && !m.group(2).isEmpty() ? Integer.parseInt(m.group(2)) : 0;
        // Only the w.d, BESTw. and $w. format families parse in this stub. Named formats such as
        // date or COMMA formats, which the real engine supports, end in FormatParseException here.
        if (kind < 2 && (width < 1 || width > 32 || d >= width) || kind == 2 && (width == 0 || width > 32767)) {
            throw new FormatParseException(format);
        }
        return new int[] {kind, width, d};
    }

    /** A number in w.d (d >= 0) or BESTw. (d < 0), without padding; missing is ".", too wide is stars. */
    static String num(double v, int w, int d) {
        if (Double.isNaN(v)) {
            return ".";
        }
        if (Double.isInfinite(v)) {
            return "*".repeat(w);
        }
        BigDecimal b = BigDecimal.valueOf(v);
        if (d >= 0) {
            String s = b.setScale(d, RoundingMode.HALF_UP).toPlainString();
            if (s.length() <= w) {
                return s;
            }
        }
        for (int p = w - 1; p >= 0; p--) {
            String s = b.setScale(p, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            if (s.length() <= w && (v == 0 || !s.equals("0"))) {
                return s;
            }
        }
        for (int p = w; p >= 0; p--) {
            String[] s = String.format(java.util.Locale.ROOT, "%." + p + "E", v).split("E");
            String e = s[0].contains(".") ? s[0].replaceAll("\\.?0+$", "") + "E" + Integer.parseInt(s[1]) : s[0] + "E" + Integer.parseInt(s[1]);
            if (e.length() <= w) {
                return e;
            }
        }
        return "*".repeat(w);
    }

    /** A string in $w. (w < 0: its own length), cut to w, not padded. */
    static String chr(String v, int w) {
        v = v == null ? "" : v;
        return w >= 0 && v.length() > w ? v.substring(0, w) : v;
    }

    /** Creation and last-modified time of a file, in seconds since 1960-01-01. */
    static long[] times(File f) {
        try {
            BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
            return new long[] {a.creationTime().to(TimeUnit.SECONDS) + EPOCH_1960, a.lastModifiedTime().to(TimeUnit.SECONDS) + EPOCH_1960};
        } catch (IOException e) {
            return new long[2];
        }
    }

    static boolean deleteTree(File f) {
        File[] kids = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
        for (File k : kids == null ? new File[0] : kids) {
            deleteTree(k);
        }
        return f.delete();
    }

    /** CSV rows: fields split at commas outside double quotes ("" is a quote inside them); blank lines skipped. */
    static List<String[]> readCsv(File f) throws IOException {
        String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("\uFEFF", "") + "\n";
        List<String[]> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (quoted) {
                if (c != '"') {
                    cell.append(c);
                } else if (i + 1 < s.length() && s.charAt(i + 1) == '"') {
                    cell.append(s.charAt(i++));
                } else {
                    quoted = false;
                }
            } else if (c == '\n' || c == '\r') {
                if (any) {
                    row.add(cell.toString());
                    rows.add(row.toArray(new String[0]));
                }
                row.clear();
                cell.setLength(0);
                any = false;
            } else {
                any = true;
                if (c == '"') {
                    quoted = true;
                } else if (c == ',') {
                    row.add(cell.toString());
                    cell.setLength(0);
                } else {
                    cell.append(c);
                }
            }
        }
        return rows;
    }

    static void writeCsv(File f, List<String[]> rows) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                String v = row[i] == null ? "" : row[i];
                boolean quote = v.matches("(?s).*[,\"\r\n].*") || row.length == 1 && v.isEmpty();
                sb.append(i > 0 ? "," : "").append(quote ? '"' + v.replace("\"", "\"\"") + '"' : v);
            }
            sb.append('\n');
        }
        Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
