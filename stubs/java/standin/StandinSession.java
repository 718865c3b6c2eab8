// Plain stand-in for the session server (a whole engine, not rebuilt here): one session, over in-memory and on-disk state
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wpc.orb.BadOperationException;
import wpc.orb.StringHolder;
import wpc.orb.UserException;

import wps.server.DataSourceInfo;
import wps.server.DataSourceType;
import wps.server.Dataset;
import wps.server.DatasetOpenMode;
import wps.server.ErrorOpeningMember;
import wps.server.ErrorReadingLibrary;
import wps.server.ExecutionEvents;
import wps.server.Fileref;
import wps.server.FilerefAssignError;
import wps.server.FilerefEvents;
import wps.server.FilerefInUse;
import wps.server.FilerefInfo;
import wps.server.FilerefInfoHolder;
import wps.server.FormatParseException;
import wps.server.FormatTypeException;
import wps.server.IncorrectOptionType;
import wps.server.InvalidAccessMethodName;
import wps.server.InvalidEngineName;
import wps.server.InvalidFilerefName;
import wps.server.InvalidLibraryName;
import wps.server.InvalidOptionValue;
import wps.server.InvalidPhysicalLocation;
import wps.server.LibraryAssignError;
import wps.server.LibraryEvents;
import wps.server.LibraryInUse;
import wps.server.LicensedProductInfo;
import wps.server.Libref;
import wps.server.ListingFile;
import wps.server.LogFile;
import wps.server.MacroVariableInfo;
import wps.server.MacroVariableType;
import wps.server.NameValuePair;
import wps.server.NoClearAutomaticMacroVariable;
import wps.server.NoDeassignSystemLib;
import wps.server.NoSuchFileref;
import wps.server.NoSuchLibrary;
import wps.server.NoSuchMacroVariable;
import wps.server.NoSuchMember;
import wps.server.NoValidSetinit;
import wps.server.NotificationType;
import wps.server.OdsEvents;
import wps.server.OptionNotSettable;
import wps.server.OptionRestricted;
import wps.server.OutputLineType;
import wps.server.OutputLinesHolder;
import wps.server.ReadonlyAutomaticMacroVariable;
import wps.server.Session;
import wps.server.SessionInitialisationFailed;
import wps.server.SetinitInfo;
import wps.server.SystemOptionInfo;
import wps.server.UnknownSystemOption;
import wps.server.UnmappableString;
import wps.server.UserInteractor;

public class StandinSession implements Session {
    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,7}");
    private static final Pattern QUOTED = Pattern.compile("(['\"])(.*)\\1");
    private static final Pattern FILE = Pattern.compile("(?i)\\bfile\\s*=\\s*(['\"])(.*?)\\1");
    private static final Pattern DATA = Pattern.compile("(?i)\\bdata\\s*=\\s*([A-Za-z_]\\w*)(?:\\.([A-Za-z_]\\w*))?");

    private final StandinServer server;
    private volatile boolean initialised;
    private final Options options = new Options();
    private final Output output = new Output();
    private final Map<String, String> automatic = new LinkedHashMap<>();
    private final Map<String, String> macros = new ConcurrentSkipListMap<>();
    private final Map<String, FilerefInfo> filerefs = new ConcurrentSkipListMap<>();
    private final Set<String> filerefsInUse = ConcurrentHashMap.newKeySet();
    private final List<ExecutionEvents> executionListeners = new CopyOnWriteArrayList<>();
    private final List<FilerefEvents> filerefListeners = new CopyOnWriteArrayList<>();
    private final List<LibraryEvents> libraryListeners = new CopyOnWriteArrayList<>();
    private final List<OdsEvents> odsListeners = new CopyOnWriteArrayList<>();
    private volatile UserInteractor interactor;
    private final Libraries libraries = new Libraries(new LibraryEvents() {
        @Override
        public void libraryAssigned(String library) {
            fire(libraryListeners, l -> l.libraryAssigned(library));
        }

        @Override
        public void libraryDeassigned(String library) {
            fire(libraryListeners, l -> l.libraryDeassigned(library));
        }

        @Override
        public void memberWritten(String library, String member, String type) {
            fire(libraryListeners, l -> l.memberWritten(library, member, type));
        }

        @Override
        public void memberDeleted(String library, String member, String type) {
            fire(libraryListeners, l -> l.memberDeleted(library, member, type));
        }

        @Override
        public void catalogEntryWritten(String library, String member, String column, String type) {
            fire(libraryListeners, l -> l.catalogEntryWritten(library, member, column, type));
        }

        @Override
        public void catalogEntryDeleted(String library, String member, String column, String type) {
            fire(libraryListeners, l -> l.catalogEntryDeleted(library, member, column, type));
        }
    });

    // Submission state: used only on the worker thread, which runs the submissions one after another.
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-submit");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger cancels = new AtomicInteger();
    private final AtomicInteger lineNumber = new AtomicInteger(1);
    private final StringBuilder statement = new StringBuilder();
    private char quote;
    private String step;
    private String stepStatement;
    private int returnCode;
    private int images;
    private final Map<String, String> destinations = new LinkedHashMap<>();

    private static final class Cancelled extends RuntimeException {
    }

    public StandinSession(StandinServer server) {
        this.server = server;
        LocalDateTime now = LocalDateTime.now();
        automatic.put("SYSSCP", server.getOSFamily());
        automatic.put("SYSSCPL", server.getOSName());
        automatic.put("SYSUSERID", System.getProperty("user.name"));
        automatic.put("SYSDATE", now.format(DateTimeFormatter.ofPattern("ddMMMyy", Locale.ENGLISH)).toUpperCase());
        automatic.put("SYSTIME", now.format(DateTimeFormatter.ofPattern("HH:mm")));
    }

    private static <T> void fire(List<T> listeners, Consumer<T> call) {
        for (T l : listeners) {
            try {
                call.accept(l);
            } catch (RuntimeException e) {
                // the client is gone
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneaky(Throwable t) throws T {
        throw (T) t;
    }

    static boolean knownLocale(String locale) {
        Locale l = Locale.forLanguageTag(locale == null ? "" : locale.replace('_', '-'));
        return !l.getLanguage().isEmpty() && Arrays.asList(Locale.getAvailableLocales()).contains(l);
    }

    // Lifecycle and licence

    @Override
    public void terminate(boolean force) {
        initialised = false;
        cancels.incrementAndGet();
        if (force) {
            worker.shutdownNow();
        } else {
            worker.shutdown();
        }
        executionListeners.clear();
        filerefListeners.clear();
        libraryListeners.clear();
        odsListeners.clear();
        interactor = null;
        server.ended(this);
    }

    @Override
    public void init() throws SessionInitialisationFailed, NoValidSetinit {
        try {
            initWithOptions(new NameValuePair[0]);
        } catch (UnmappableString e) {
            throw new SessionInitialisationFailed("Unmappable string");
        }
    }

    @Override
    public synchronized void initWithOptions(NameValuePair[] options) throws SessionInitialisationFailed, NoValidSetinit, UnmappableString {
        if (initialised) {
            throw new SessionInitialisationFailed("The session is already initialised");
        }
        for (NameValuePair option : options) {
            try {
                this.options.set(option.name, (char) 0, option.value);
            } catch (UserException e) {
                throw new SessionInitialisationFailed(e.getClass().getSimpleName() + ": " + option.name);
            }
        }
        initialised = true;
    }

    @Override
    public void initForSetinit() throws SessionInitialisationFailed {
        throw new SessionInitialisationFailed("This server has no setinit to apply");
    }

    @Override
    public boolean canSetinit() {
        return false;
    }

    @Override
    public boolean isExpressEdition() {
        return false;
    }

    @Override
    public boolean isCommunityEdition() {
        return false;
    }

    @Override
    public SetinitInfo getSetinitInfo() {
        // The setinit details are blank and zero in this stub, while the real server returns the
        // details of its applied licence.
        return new SetinitInfo("", "", 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Override
    public LicensedProductInfo[] getLicensedProducts() {
        // This stub always returns an empty list, where the real server lists the products its
        // licence covers.
        return new LicensedProductInfo[0];
    }

    // Environment and info

    @Override
    public DataSourceInfo[] getDataSourceList() {
        List<DataSourceInfo> sources = new ArrayList<>();
        String home = System.getProperty("user.home");
        String user = System.getenv("ODBCINI");
        String system = System.getenv("ODBCSYSINI");
        readIni(Path.of(user != null ? user : home + "/.odbc.ini"), DataSourceType.UserDataSource, sources);
        readIni(system != null ? Path.of(system, "odbc.ini") : Path.of("/etc/odbc.ini"), DataSourceType.SystemDataSource, sources);
        return sources.toArray(new DataSourceInfo[0]);
    }

    private static void readIni(Path file, DataSourceType type, List<DataSourceInfo> sources) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file);
        } catch (IOException e) {
            return;
        }
        DataSourceInfo current = null;
        for (String line : lines) {
            String l = line.trim();
            if (l.startsWith("[") && l.endsWith("]")) {
                String name = l.substring(1, l.length() - 1).trim();
                current = name.equals("ODBC Data Sources") || name.equals("ODBC") ? null : new DataSourceInfo(name, "", type);
                if (current != null) {
                    sources.add(current);
                }
            } else if (current != null && l.matches("(?i)description\\s*=.*")) {
                current.description = l.substring(l.indexOf('=') + 1).trim();
            }
        }
    }

    @Override
    public boolean isValidLocale(String locale) {
        return knownLocale(locale);
    }

    @Override
    public String getCharset() {
        // The charset is fixed here, while the real server reports the session's own encoding.
        return "UTF-8";
    }

    @Override
    public String getWpsVersion() {
        // A fixed string in this stub, where the real server reports the version that is
        // installed.
        return "4.03";
    }

    @Override
    public String getWpsVersionLong() {
        return "4.3.0.0.1";
    }

    // Libraries and formats (standin.Libraries)

    @Override
    public String[] formatNumericValues(String format, double[] values) throws FormatParseException, FormatTypeException {
        return libraries.formatNumericValues(format, values);
    }

    @Override
    public String[] formatCharacterValues(String format, String[] values) throws FormatParseException, FormatTypeException {
        return libraries.formatCharacterValues(format, values);
    }

    @Override
    public String[] getLibnames() {
        return libraries.getLibnames();
    }

    @Override
    public Libref getLibref(String name) throws NoSuchLibrary, UnmappableString {
        return libraries.getLibref(name);
    }

    @Override
    public void assignLibref(String libname, String engine, String location, String options)
            throws InvalidLibraryName, InvalidEngineName, InvalidPhysicalLocation, LibraryAssignError, UnmappableString {
        libraries.assignLibref(libname, engine, location, options);
    }

    @Override
    public void clearLibref(String libname) throws NoSuchLibrary, NoDeassignSystemLib, LibraryInUse, UnmappableString {
        libraries.clearLibref(libname);
    }

    @Override
    public Dataset openDataset2(String libDotMember, DatasetOpenMode mode)
            throws NoSuchLibrary, ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember, UnmappableString {
        return libraries.openDataset2(libDotMember, mode);
    }

    @Override
    public Dataset openDataset3(String libDotMember, DatasetOpenMode mode, String password, String encMethod)
            throws NoSuchLibrary, ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember, UnmappableString {
        return libraries.openDataset3(libDotMember, mode, password, encMethod);
    }

    // Filerefs

    @Override
    public String[] getFilerefNames() {
        return filerefs.keySet().toArray(new String[0]);
    }

    @Override
    public Fileref getFileref(String name) throws NoSuchFileref, UnmappableString {
        FilerefInfo info = name == null ? null : filerefs.get(name.trim().toUpperCase());
        if (info == null) {
            throw new NoSuchFileref(name);
        }
        return new Fileref() {
            @Override
            public String getName() {
                return info.name;
            }

            @Override
            public String getAccessMethod() {
                return info.accessMethod;
            }

            @Override
            public String getPhysicalLocation() {
                return info.physicalLocation;
            }

            @Override
            public NameValuePair[] getProperties() {
                return info.properties;
            }

            @Override
            public void getInfo(FilerefInfoHolder holder) {
                holder.value = info;
            }

            @Override
            public void dispose() {
            }
        };
    }

    @Override
    public void assignFileref(String name, String accessMethod, String location, String options)
            throws InvalidFilerefName, InvalidAccessMethodName, FilerefAssignError, UnmappableString {
        if (name == null || !NAME.matcher(name.trim()).matches()) {
            throw new InvalidFilerefName(name);
        }
        String am = accessMethod == null ? "" : accessMethod.trim().toUpperCase();
        // Only DISK, or no access method at all, is accepted here; the real server also supports
        // other access methods.
        if (!am.isEmpty() && !am.equals("DISK")) {
            throw new InvalidAccessMethodName(accessMethod);
        }
        String n = name.trim().toUpperCase();
        if (location == null || location.isBlank()) {
            throw new FilerefAssignError(n, "No physical location given");
        }
        if (filerefsInUse.contains(n)) {
            throw new FilerefAssignError(n, "The fileref is in use");
        }
        List<NameValuePair> properties = new ArrayList<>();
        for (String option : options == null || options.isBlank() ? new String[0] : options.trim().split("\\s+")) {
            int eq = option.indexOf('=');
            properties.add(eq < 0 ? new NameValuePair(option.toUpperCase(), "")
                    : new NameValuePair(option.substring(0, eq).toUpperCase(), option.substring(eq + 1)));
        }
        filerefs.put(n, new FilerefInfo(n, am, location, properties.toArray(new NameValuePair[0])));
        fire(filerefListeners, l -> l.filerefAssigned(n));
    }

    @Override
    public void clearFileref(String name) throws NoSuchFileref, FilerefInUse, UnmappableString {
        String n = name == null ? "" : name.trim().toUpperCase();
        if (!filerefs.containsKey(n)) {
            throw new NoSuchFileref(name);
        }
        if (filerefsInUse.contains(n)) {
            throw new FilerefInUse(n);
        }
        filerefs.remove(n);
        fire(filerefListeners, l -> l.filerefDeassigned(n));
    }

    // Submit

    private interface Job {
        void run(int generation);
    }

    private Future<Integer> submit(Job job) {
        if (!initialised) {
            throw new BadOperationException("The session is not initialised");
        }
        int generation = cancels.get();
        return worker.submit(() -> {
            returnCode = 0;
            try {
                job.run(generation);
            } catch (Cancelled e) {
                statement.setLength(0);
                quote = 0;
                String open = step;
                step = null;
                if (open != null) {
                    fire(executionListeners, l -> {
                        if (open.equals("DATA")) {
                            l.datastepEnded();
                        } else {
                            l.procEnded(open);
                        }
                    });
                }
                output.log(OutputLineType.LineTypeNote, "NOTE: The submission was cancelled.");
            }
            int rc = returnCode;
            fire(executionListeners, l -> l.submitCompleted(rc));
            return rc;
        });
    }

    private static int await(Future<Integer> result) {
        try {
            return result.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new BadOperationException("The submission did not complete: " + e);
        }
    }

    private static List<String> lines(String source) {
        return Arrays.asList((source == null ? "" : source).split("\r?\n", -1));
    }

    @Override
    public int submitText(String source) throws UnmappableString {
        return await(submit(g -> feed(lines(source), g, 0)));
    }

    @Override
    public int submitText2(String source, boolean flag) throws UnmappableString {
        return submitText(source);
    }

    @Override
    public void asubmitText(String source) throws UnmappableString {
        submit(g -> feed(lines(source), g, 0));
    }

    @Override
    public void asubmitFile(String path) throws UnmappableString {
        submit(g -> {
            List<String> lines = read(path);
            if (lines != null) {
                feed(lines, g, 0);
            }
        });
    }

    @Override
    public void asubmitCancel() {
        cancels.incrementAndGet();
    }

    @Override
    public void resetInput() {
        worker.execute(() -> {
            statement.setLength(0);
            quote = 0;
        });
    }

    @Override
    public void resetLineNumbers() {
        lineNumber.set(1);
    }

    /** Logs each line numbered and runs each statement it completes (a ';' outside quotes), until cancelled. */
    private void feed(List<String> lines, int generation, int depth) {
        for (String line : lines) {
            output.log(OutputLineType.LineTypeSource, String.format("%-6d%s", lineNumber.getAndIncrement(), line));
            for (char c : (line + "\n").toCharArray()) {
                if (quote != 0 && c == quote) {
                    quote = 0;
                } else if (quote == 0 && (c == '\'' || c == '"')) {
                    quote = c;
                } else if (quote == 0 && c == ';') {
                    String s = statement.toString().trim();
                    statement.setLength(0);
                    if (cancels.get() != generation) {
                        throw new Cancelled();
                    }
                    execute(s, generation, depth);
                    continue;
                }
                statement.append(c);
            }
        }
    }

    private void execute(String s, int generation, int depth) {
        String[] words = s.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0].toLowerCase()) {
            case "data":
                endStep();
                step = "DATA";
                fire(executionListeners, ExecutionEvents::datastepStarted);
                break;
            case "proc":
                endStep();
                step = rest.split("\\s+", 2)[0].toUpperCase();
                stepStatement = rest;
                String name = step;
                fire(executionListeners, l -> l.procStarted(name));
                break;
            case "run":
            case "quit":
                endStep();
                break;
            case "ods":
                ods(rest);
                break;
            case "%include":
                include(rest.trim(), generation, depth);
                break;
            case "%put":
                // a line beginning ERROR:, WARNING: or NOTE: is logged as that kind of line
                String kind = rest.replaceFirst("(?s):.*", "");
                output.log(kind.equals("ERROR") ? OutputLineType.LineTypeError : kind.equals("WARNING") ? OutputLineType.LineTypeWarning
                        : kind.equals("NOTE") ? OutputLineType.LineTypeNote : OutputLineType.LineTypeNormal, rest);
                break;
            // Any statement not handled above is skipped without a note or an error in this stub,
            // whereas the real server runs the whole language.
            default:
        }
    }

    private void endStep() {
        String s = step;
        step = null;
        if (s == null) {
            return;
        }
        if (s.equals("DATA")) {
            output.log(OutputLineType.LineTypeNote, "NOTE: DATA statement used.");
            fire(executionListeners, ExecutionEvents::datastepEnded);
            return;
        }
        if (s.equals("PRINT")) {
            print(stepStatement);
        } else if (s.startsWith("SG")) {
            for (Map.Entry<String, String> d : destinations.entrySet()) {
                String image = s.toLowerCase() + (++images) + ".png";
                String base = d.getValue() == null || Path.of(d.getValue()).getParent() == null ? "" : Path.of(d.getValue()).getParent().toString();
                fire(odsListeners, l -> l.onImageURL(d.getKey(), s, image, base));
            }
        }
        output.log(OutputLineType.LineTypeNote, "NOTE: PROCEDURE " + s + " used.");
        fire(executionListeners, l -> l.procEnded(s));
    }

    private void error(String text) {
        output.log(OutputLineType.LineTypeError, text);
        returnCode = 2;
        fire(executionListeners, ExecutionEvents::errorEncountered);
    }

    private void ods(String rest) {
        String[] words = rest.trim().split("\\s+");
        String dest = words[0].toUpperCase();
        if (words.length > 1 && words[1].equalsIgnoreCase("close")) {
            destinations.remove(dest);
            return;
        }
        Matcher m = FILE.matcher(rest);
        String file = m.find() ? m.group(2) : null;
        destinations.put(dest, file);
        fire(odsListeners, l -> l.destinationOpened(dest, file));
    }

    private List<String> read(String path) {
        try {
            return Files.readAllLines(server.cwd().resolve(path), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            error("ERROR: Cannot read the file " + path + ".");
            return null;
        }
    }

    private void include(String arg, int generation, int depth) {
        Matcher q = QUOTED.matcher(arg);
        String fileref = q.matches() ? null : arg.toUpperCase();
        FilerefInfo info = fileref == null ? null : filerefs.get(fileref);
        if (fileref != null && info == null) {
            error("ERROR: The fileref " + fileref + " is not assigned.");
            return;
        }
        String path = info == null ? q.group(2) : info.physicalLocation;
        if (fileref != null) {
            filerefsInUse.add(fileref);
        }
        try {
            // in use from the moment its file is opened
            List<String> lines = read(path);
            if (lines == null) {
                return;
            }
            fire(executionListeners, l -> l.percentIncludeStart(depth + 1, path, ""));
            feed(lines, generation, depth + 1);
            fire(executionListeners, l -> l.percentIncludeEnd(depth + 1, path));
        } finally {
            if (fileref != null) {
                filerefsInUse.remove(fileref);
            }
        }
    }

    /** proc print: a title line, the column headings and one line a record, in pages of PAGESIZE lines LINESIZE wide. */
    private void print(String statement) {
        Matcher m = DATA.matcher(statement);
        String lib = !m.find() ? null : m.group(2) == null ? "WORK" : m.group(1).toUpperCase();
        String member = lib == null ? null : (m.group(2) == null ? m.group(1) : m.group(2)).toUpperCase();
        List<String[]> rows = lib == null ? null : libraries.printRows(lib, member);
        if (rows == null) {
            error(lib == null ? "ERROR: No data set given to print." : "ERROR: File " + lib + "." + member + ".DATA does not exist.");
            return;
        }
        int linesize = (int) options.number("LINESIZE");
        int pagesize = (int) options.number("PAGESIZE");
        int records = (int) Math.min(rows.size() - 1, options.number("OBS"));
        int columns = rows.get(0).length + 1;
        int[] widths = new int[columns];
        List<String[]> table = new ArrayList<>();
        for (int r = 0; r <= records; r++) {
            String[] row = new String[columns];
            row[0] = r == 0 ? "Obs" : Integer.toString(r);
            System.arraycopy(rows.get(r), 0, row, 1, columns - 1);
            for (int c = 0; c < columns; c++) {
                widths[c] = Math.max(widths[c], row[c].length());
            }
            table.add(row);
        }
        String title = "Listing of " + lib + "." + member;
        if (options.bool("CENTER")) {
            title = " ".repeat(Math.max(0, (linesize - title.length()) / 2)) + title;
        }
        List<String> lines = new ArrayList<>();
        int r = 1;
        do {
            lines.addAll(List.of(title, "", format(table.get(0), widths), ""));
            while (r <= records && lines.size() < pagesize) {
                lines.add(format(table.get(r++), widths));
            }
            byte[] types = new byte[lines.size()];
            types[0] = (byte) OutputLineType.LineTypeTitle.ordinal();
            output.page(linesize, pagesize, lines.stream().map(x -> x.length() > linesize ? x.substring(0, linesize) : x).toArray(String[]::new), types);
            lines.clear();
        } while (r <= records);
        for (Map.Entry<String, String> d : destinations.entrySet()) {
            fire(odsListeners, l -> l.onSection(d.getKey(), "Print"));
            fire(odsListeners, l -> l.onTable(d.getKey(), "Print", d.getValue()));
        }
    }

    private static String format(String[] row, int[] widths) {
        StringBuilder line = new StringBuilder();
        for (int c = 0; c < row.length; c++) {
            line.append(c == 0 ? "" : "  ").append(" ".repeat(widths[c] - row[c].length())).append(row[c]);
        }
        return line.toString();
    }

    // Log and listing

    @Override
    public ListingFile openListing() {
        return output.listingFile();
    }

    @Override
    public void clearListingFile() {
        output.clearListing();
    }

    @Override
    public int flushListingLines(int max, OutputLinesHolder lines) {
        return output.flushListing(max, lines);
    }

    @Override
    public LogFile openLog() {
        return output.logFile();
    }

    @Override
    public void clearLogFile() {
        output.clearLog();
    }

    @Override
    public int flushLogLines(int max, OutputLinesHolder lines) {
        return output.flushLog(max, lines);
    }

    // Macro variables

    @Override
    public MacroVariableInfo[] getAllMacroVariables() {
        List<MacroVariableInfo> all = new ArrayList<>();
        automatic.forEach((n, v) -> all.add(new MacroVariableInfo(MacroVariableType.MacroVariableAutomatic, n, v)));
        macros.forEach((n, v) -> all.add(new MacroVariableInfo(MacroVariableType.MacroVariableUser, n, v)));
        return all.toArray(new MacroVariableInfo[0]);
    }

    private String macro(String name) {
        String n = name == null ? "" : name.trim().toUpperCase();
        return automatic.containsKey(n) ? automatic.get(n) : macros.get(n);
    }

    @Override
    public String getMacroVariable(String name) throws NoSuchMacroVariable, UnmappableString {
        String value = macro(name);
        if (value == null) {
            throw new NoSuchMacroVariable(name);
        }
        return value;
    }

    @Override
    public boolean tryGetMacroVariable(String name, StringHolder value) throws UnmappableString {
        value.value = macro(name);
        return value.value != null;
    }

    @Override
    public void setMacroVariable(String name, String value) throws ReadonlyAutomaticMacroVariable, UnmappableString {
        String n = name == null ? "" : name.trim().toUpperCase();
        if (automatic.containsKey(n)) {
            throw new ReadonlyAutomaticMacroVariable(n);
        }
        macros.put(n, value == null ? "" : value);
    }

    @Override
    public void clearMacroVariable(String name) throws NoClearAutomaticMacroVariable, UnmappableString {
        String n = name == null ? "" : name.trim().toUpperCase();
        if (automatic.containsKey(n)) {
            throw new NoClearAutomaticMacroVariable(n);
        }
        macros.remove(n);
    }

    // System options

    @Override
    public SystemOptionInfo[] describeOptions() {
        return options.describe();
    }

    @Override
    public SystemOptionInfo describeOption(String name) throws UnknownSystemOption, UnmappableString {
        return options.describe(name);
    }

    @Override
    public NameValuePair[] getAllOptionsAsString() {
        return options.asStrings();
    }

    @Override
    public String[] getAllRestrictedOptionNames() {
        return options.restricted();
    }

    @Override
    public String getStringOption(String name) throws UnknownSystemOption, IncorrectOptionType, UnmappableString {
        return options.get(name, 'S');
    }

    @Override
    public boolean getBooleanOption(String name) throws UnknownSystemOption, IncorrectOptionType, UnmappableString {
        return !options.get(name, 'B').startsWith("NO");
    }

    @Override
    public int getIntOption(String name) throws UnknownSystemOption, IncorrectOptionType, UnmappableString {
        return Integer.parseInt(options.get(name, 'I'));
    }

    @Override
    public long getLongOption(String name) throws UnknownSystemOption, IncorrectOptionType, UnmappableString {
        return Long.parseLong(options.get(name, 'L'));
    }

    @Override
    public void setStringOption(String name, String value)
            throws UnknownSystemOption, IncorrectOptionType, OptionNotSettable, OptionRestricted, InvalidOptionValue, UnmappableString {
        options.set(name, 'S', value);
    }

    @Override
    public void setIntOption(String name, int value)
            throws UnknownSystemOption, IncorrectOptionType, OptionNotSettable, OptionRestricted, InvalidOptionValue, UnmappableString {
        options.set(name, 'I', Integer.toString(value));
    }

    @Override
    public void setLongOption(String name, long value)
            throws UnknownSystemOption, IncorrectOptionType, OptionNotSettable, OptionRestricted, InvalidOptionValue, UnmappableString {
        options.set(name, 'L', Long.toString(value));
    }

    /** A non-boolean option throws IncorrectOptionType, which this method does not declare. */
    @Override
    public void setBooleanOption(String name, boolean value) throws UnknownSystemOption, OptionNotSettable, OptionRestricted, UnmappableString {
        try {
            options.set(name, 'B', value ? "YES" : "NO");
        } catch (IncorrectOptionType | InvalidOptionValue e) {
            throw sneaky(e);
        }
    }

    @Override
    public void setOption(String name, String value)
            throws UnknownSystemOption, OptionNotSettable, OptionRestricted, InvalidOptionValue, UnmappableString {
        try {
            options.set(name, (char) 0, value);
        } catch (IncorrectOptionType e) {
            throw sneaky(e);
        }
    }

    // Listeners and user interaction

    @Override
    public void addExecutionListener(ExecutionEvents l) {
        executionListeners.add(l);
    }

    @Override
    public void removeExecutionListener(ExecutionEvents l) {
        executionListeners.remove(l);
    }

    @Override
    public void addFilerefListener(FilerefEvents l) {
        filerefListeners.add(l);
    }

    @Override
    public void removeFilerefListener(FilerefEvents l) {
        filerefListeners.remove(l);
    }

    @Override
    public void addLibraryListener(LibraryEvents l) {
        libraryListeners.add(l);
    }

    @Override
    public void removeLibraryListener(LibraryEvents l) {
        libraryListeners.remove(l);
    }

    @Override
    public void addOdsListener(OdsEvents l) {
        odsListeners.add(l);
    }

    @Override
    public void removeOdsListener(OdsEvents l) {
        odsListeners.remove(l);
    }

    @Override
    public void setUserInteractor(UserInteractor ui) {
        interactor = ui;
    }

    /** Test entry point: shows a message through the registered interactor. */
    public void postNotify(String title, String message, NotificationType type) {
        UserInteractor ui = interactor;
        if (ui != null) {
            try {
                ui.doNotify(title, message, type);
            } catch (RuntimeException e) {
                // the client is gone
            }
        }
    }

    /** Test entry point: asks for input through the registered interactor; null when there is none or it declines. */
    public String postRequest(String windowTitle, String dialogMessage, boolean unmask) {
        UserInteractor ui = interactor;
        StringHolder result = new StringHolder();
        try {
            return ui != null && ui.doUserInput(windowTitle, dialogMessage, unmask, result) ? result.value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Test entry point: asks for an OAuth2 code through the registered interactor; null when there is none or it declines. */
    public String postOauth2Request(String dialogTitle, String authURL, String responseType, String clientId) {
        UserInteractor ui = interactor;
        StringHolder code = new StringHolder();
        try {
            return ui != null && ui.doOauth2Authorisation(dialogTitle, authURL, responseType, clientId, code) ? code.value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
