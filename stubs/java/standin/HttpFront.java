// Plain stand-in session server's HTTP front end (the REST protocol over the wps.server interfaces); the session server is a whole engine not rebuilt here
package standin;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.msgpack.jackson.dataformat.MessagePackFactory;

import wpc.orb.StringHolder;
import wps.server.CarriageControlType;
import wps.server.Catalog;
import wps.server.CatalogEntryInfo;
import wps.server.DataSourceInfo;
import wps.server.DataSourceType;
import wps.server.Dataset;
import wps.server.DatasetBatchCounter;
import wps.server.DatasetColumnInfo;
import wps.server.DatasetColumnInfo2;
import wps.server.DatasetColumnType;
import wps.server.DatasetOpenMode;
import wps.server.DoublesHolder;
import wps.server.ExecutionEvents;
import wps.server.Fileref;
import wps.server.FilerefEvents;
import wps.server.GeometriesHolder;
import wps.server.Geometry;
import wps.server.IndexDescription;
import wps.server.InvalidOptionValue;
import wps.server.LibraryEvents;
import wps.server.LibraryLevelInfo;
import wps.server.LibraryLevelInfosHolder;
import wps.server.LibraryMemberInfo;
import wps.server.LicensedProductInfo;
import wps.server.Libref;
import wps.server.ListingFile;
import wps.server.LogFile;
import wps.server.LogMarker;
import wps.server.LogMarkersHolder;
import wps.server.MacroVariableInfo;
import wps.server.MacroVariableType;
import wps.server.NameValuePair;
import wps.server.NotificationType;
import wps.server.OdsEvents;
import wps.server.OutputLine;
import wps.server.OutputLinesHolder;
import wps.server.PageHolder;
import wps.server.Server;
import wps.server.Session;
import wps.server.SetinitInfo;
import wps.server.SortDescription;
import wps.server.StringsHolder;
import wps.server.SystemOptionInfo;
import wps.server.SystemOptionLocationValidity;
import wps.server.UserInteractor;

import static java.nio.charset.StandardCharsets.UTF_8;

public class HttpFront {
    private static final ObjectMapper JSON = JsonMapper.builder().enable(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS).build();
    private static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());
    private static final Pattern RANGE = Pattern.compile("\\w+\\(\\s*(\\d+)?(,\\s*(\\d+))?\\)");
    private static final Object SENT = new Object();
    private static final long POLL_MILLIS = 5000;
    private static final long UI_SECONDS = 10;
    private static final Set<Integer> NOT_FOUND = Set.of(3, 7, 18, 22, 28, 32, 37, 39, 40, 41, 52);
    // wps.server exception (simple name) -> ErrorType ordinal the client maps back to its exception
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        String[] a = ("UnmappableString 48 SessionInitialisationFailed 50 NoValidSetinit 49 NoSuchFileref 28 InvalidFilerefName 27 "
                + "InvalidAccessMethodName 24 FilerefAssignError 25 FilerefInUse 26 NoSuchLibrary 22 ErrorReadingLibrary 23 "
                + "InvalidLibraryName 21 InvalidEngineName 13 InvalidPhysicalLocation 16 LibraryAssignError 12 NoDeassignSystemLib 15 "
                + "LibraryInUse 14 ErrorRenamingMember 20 ErrorDeletingMember 17 NoSuchMember 18 ErrorOpeningMember 19 "
                + "ErrorReadingCatalog 4 ErrorRenamingCatalogEntry 2 ErrorDeletingCatalogEntry 1 ErrorReadingDataset 8 "
                + "ErrorWritingDataset 11 DatasetNotOpenForWriteException 9 WrongValuesException 10 FilterParseError 5 "
                + "NoSuchMacroVariable 37 ReadonlyAutomaticMacroVariable 31 NoClearAutomaticMacroVariable 31 UnknownSystemOption 32 "
                + "IncorrectOptionType 29 OptionNotSettable 42 OptionRestricted 43 InvalidOptionValue 30 FormatParseException 6 "
                + "FormatTypeException 6 ErrorLoadingFormat 6 NotANumericFormat 6 NotACharacterFormat 6").split(" ");
        for (int i = 0; i < a.length; i += 2) {
            CODES.put(a[i], Integer.parseInt(a[i + 1]));
        }
    }

    private final Server server;
    private final int port;
    private final String token;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private volatile boolean stopped;

    // the current session and what the protocol hands out for it
    private volatile Session session;
    private volatile Listener listener;
    private volatile boolean initialised;
    private volatile LogFile log;
    private volatile ListingFile listing;
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, Dataset> datasets = new ConcurrentHashMap<>();
    private final Map<String, DatasetBatchCounter> counters = new ConcurrentHashMap<>();
    private final Map<String, Catalog> catalogs = new ConcurrentHashMap<>();
    private final Set<String> readOnly = ConcurrentHashMap.newKeySet();
    private final Map<Long, CompletableFuture<String>> answers = new ConcurrentHashMap<>();

    // events of the current session (cleared at init), numbered across sessions
    private final List<Ev> events = new ArrayList<>();
    private long lastId;

    public HttpFront(Server server, int port, String token) {
        this.server = server;
        this.port = port;
        this.token = token;
        act("POST", "init", this::init);
        act("POST", "close", r -> close());
        on("GET", "events", this::events);
        act("POST", "ui-response", r -> {
            JsonNode b = r.json();
            CompletableFuture<String> a = answers.get(b.path("id").asLong());
            if (a != null) {
                a.complete(b.path("result").textValue());
            }
        });
        on("GET", "license", r -> license(s()));
        on("GET", "info", r -> info());
        on("GET", "status", r -> map("state", session == null || !initialised ? "uninitialised" : running.get() > 0 ? "busy" : "idle"));
        act("POST", "submit", r -> submit(null, r.text()));
        act("POST", "submit/*", r -> submit(r.p(0), null));
        act("POST", "actions/cancel", r -> s().asubmitCancel());
        act("POST", "actions/reset-input", r -> s().resetInput());
        act("POST", "actions/reset-line-numbers", r -> s().resetLineNumbers());
        on("GET", "log", this::log);
        act("DELETE", "log", r -> s().clearLogFile());
        on("GET", "log/markers", r -> {
            LogMarkersHolder h = new LogMarkersHolder();
            log().getMarkers(r.i("offset", 0), r.i("limit", Integer.MAX_VALUE), h);
            List<Object> l = new ArrayList<>();
            for (LogMarker m : h.value) {
                l.add(map("lineNum", m.lineNumber, "text", m.text, "type", m.type));
            }
            return l;
        });
        on("HEAD", "listing", r -> count(r, listing().getPageCount()));
        on("GET", "listing", this::pages);
        act("DELETE", "listing", r -> s().clearListingFile());
        on("HEAD", "listing/geometries", r -> count(r, listing().getGeometryCount()));
        on("GET", "listing/geometries", r -> {
            GeometriesHolder h = new GeometriesHolder();
            listing().getGeometryInfo(r.i("offset", 0), r.i("limit", Integer.MAX_VALUE), h);
            List<Object> l = new ArrayList<>();
            for (Geometry g : h.value) {
                l.add(map("pageNum", g.pageNumber, "linesize", g.linesize, "pagesize", g.pagesize));
            }
            return l;
        });
        on("GET", "envars", r -> {
            Map<String, Object> m = map();
            for (NameValuePair p : server.getEnvvars()) {
                m.put(p.name, p.value);
            }
            return m;
        });
        on("GET", "cwd", r -> server.getcwd());
        act("PUT", "cwd", r -> {
            try {
                server.setcwd(r.text());
            } catch (Exception e) {
                throw new Err(44, "Invalid path " + r.text());
            }
        });
        on("GET", "charset", r -> s().getCharset());
        act("GET", "locale/*", r -> {
            if (!s().isValidLocale(r.p(0))) {
                throw new Err(52, "Unknown locale " + r.p(0));
            }
        });
        on("GET", "datasources", r -> {
            List<Object> l = new ArrayList<>();
            for (DataSourceInfo d : s().getDataSourceList()) {
                l.add(map("name", d.name, "description", d.description, "type", d.type == DataSourceType.UserDataSource ? "User" : "System"));
            }
            return l;
        });
        on("POST", "formatter", this::format);
        on("GET", "libraries", r -> {
            Map<String, Object> m = map();
            for (String n : s().getLibnames()) {
                m.put(n, libref(n, this::library));
            }
            return m;
        });
        on("GET", "libraries/*/members", r -> libref(r.p(0), l -> {
            List<Object> m = new ArrayList<>();
            for (LibraryMemberInfo i : l.getMemberInfos()) {
                m.add(map("name", i.name, "type", i.type, "properties", map(), "encrypted", false));
            }
            return m;
        }));
        on("GET", "libraries/*/members/*", r -> member(r, false));
        on("HEAD", "libraries/*/members/*", r -> member(r, true));
        on("DELETE", "libraries/*/members/*", r -> libref(r.p(0), l -> {
            String[] m = dot(r.p(1));
            l.deleteMember(m[0], m[1]);
            return null;
        }));
        on("PATCH", "libraries/*/members/*", r -> libref(r.p(0), l -> {
            String[] m = dot(r.p(1));
            l.renameMember(m[0], m[1], patch(r, "/name"));
            return null;
        }));
        on("GET", "libraries/**", r -> libref(r.p(0), this::library));
        act("PUT", "libraries/*", r -> {
            JsonNode b = r.json();
            s().assignLibref(r.p(0), text(b, "engineName"), text(b, "location"), text(b, "optionString"));
        });
        act("DELETE", "libraries/*", r -> s().clearLibref(r.p(0)));
        on("POST", "datasets", r -> {
            JsonNode b = r.json();
            String name = b.path("library").textValue() + "." + b.path("member").textValue();
            DatasetOpenMode mode = "modify".equals(b.path("mode").textValue()) ? DatasetOpenMode.DatasetOpenModeWrite : DatasetOpenMode.DatasetOpenModeRead;
            String method = b.path("encryptionMethod").textValue();
            String key = b.path("encryptionKey").textValue();
            return map("id", put(datasets, method == null && key == null ? s().openDataset2(name, mode) : s().openDataset3(name, mode, method, key)));
        });
        act("DELETE", "datasets/*", r -> {
            ds(r).close();
            datasets.remove(r.p(0));
            counters.remove(r.p(0));
        });
        on("GET", "datasets/*/metadata", r -> datasetInfo(ds(r)));
        act("PATCH", "datasets/*/metadata", r -> ds(r).setLabel(patch(r, "/label")));
        on("GET", "datasets/*/metadata/fields/*/*", r -> {
            Dataset d = ds(r);
            int col = Integer.parseInt(r.p(2));
            if (col < 0 || col >= d.getColumnCount()) {
                throw new Err(6, "Invalid column number", "dataset_name", d.getName(), "reason", "Invalid column number");
            }
            String v = r.q("value", "");
            return map("value", r.p(1).equals("num") ? d.getFormattedNum(Double.parseDouble(v), col) : d.getFormattedChar(v, col));
        });
        on("GET", "datasets/*/nobs", r -> {
            long n = ds(r).getRecordCount();
            if (n < 0) {
                throw new Err(53, "Record count not available");
            }
            return count(r, n);
        });
        on("GET", "datasets/*/delobs", r -> count(r, ds(r).getDeletedRecordCount()));
        act("POST", "datasets/*/countobs/reset", r -> counters.put(r.p(0), ds(r).getBatchCounter()));
        on("GET", "datasets/*/countobs", r -> {
            long batch = r.n("batchsize", 1);
            if (r.n("timeout", 1) < 1 || batch < 0) {
                throw new Err(52, "Timeout must be at least 1 and batch size at least 0 (no limit)");
            }
            Dataset d = ds(r);
            long n = counters.computeIfAbsent(r.p(0), k -> d.getBatchCounter()).count(batch);
            return map("count", n, "isFinished", batch == 0 || n < batch);
        });
        on("GET", "datasets/*/records", this::records);
        on("POST", "datasets/*/records", r -> write(r, true));
        on("PUT", "datasets/*/records/*", r -> write(r, false));
        act("DELETE", "datasets/*/records/*", r -> {
            if (!ds(r).deleteRecord(Long.parseLong(r.p(1)))) {
                throw new Err(40, "No record " + r.p(1));
            }
        });
        on("POST", "catalogs", r -> {
            JsonNode b = r.json();
            String id = put(catalogs, (Catalog) libref(b.path("library").textValue(), l -> l.openCatalog(b.path("member").textValue())));
            if ("read".equals(b.path("mode").textValue())) {
                readOnly.add(id);
            }
            return map("id", id);
        });
        on("GET", "catalogs/*", r -> map("name", cat(r).getName()));
        act("DELETE", "catalogs/*", r -> {
            cat(r).close();
            catalogs.remove(r.p(0));
        });
        on("GET", "catalogs/*/entries", r -> {
            List<Object> l = new ArrayList<>();
            for (CatalogEntryInfo e : cat(r).getEntryInfos()) {
                l.add(map("name", e.name, "type", e.type, "description", e.description, "created", e.creationDate, "lastModified", e.lastModifiedDate));
            }
            return l;
        });
        act("DELETE", "catalogs/*/entries/*", r -> {
            Catalog c = cat(r);
            if (readOnly.contains(r.p(0))) {
                throw new Err(3, "Catalog is read only");
            }
            String[] e = dot(r.p(1));
            c.deleteEntry(e[0], e[1]);
        });
        act("PATCH", "catalogs/*/entries/*", r -> {
            Catalog c = cat(r);
            if (readOnly.contains(r.p(0))) {
                throw new Err(3, "Catalog is read only");
            }
            String[] e = dot(r.p(1));
            c.renameEntry(e[0], e[1], patch(r, "/name"));
        });
        on("GET", "filerefs", r -> {
            Map<String, Object> m = map();
            for (String n : s().getFilerefNames()) {
                m.put(n, fileref(s().getFileref(n)));
            }
            return m;
        });
        on("GET", "filerefs/**", r -> fileref(s().getFileref(r.p(0))));
        act("PUT", "filerefs/*", r -> {
            JsonNode b = r.json();
            s().assignFileref(r.p(0), text(b, "accessMethod"), text(b, "location"), text(b, "optionString"));
        });
        act("DELETE", "filerefs/*", r -> s().clearFileref(r.p(0)));
        on("GET", "system-option-descriptors", r -> {
            List<String> restricted = Arrays.asList(s().getAllRestrictedOptionNames());
            Map<String, Object> m = map();
            for (SystemOptionInfo o : s().describeOptions()) {
                m.put(o.name, descriptor(o, restricted));
            }
            return m;
        });
        on("GET", "system-option-descriptors/*", r -> descriptor(s().describeOption(r.p(0)), Arrays.asList(s().getAllRestrictedOptionNames())));
        on("GET", "system-options", r -> {
            Map<String, Object> m = map();
            for (SystemOptionInfo o : s().describeOptions()) {
                m.put(o.name, option(o));
            }
            return m;
        });
        on("GET", "system-options/*", r -> JSON.valueToTree(option(s().describeOption(r.p(0)))));
        // both PATCHes are all or nothing, as the ORB client's rollback: a failure puts back, newest first, what was set before it
        act("PATCH", "system-options", r -> {
            List<Object[]> done = new ArrayList<>();
            try {
                for (JsonNode op : r.json()) {
                    String name = op.path("path").asText().substring(1);
                    JsonNode old = JSON.valueToTree(option(s().describeOption(name)));
                    setOption(name, op.path("value"));
                    done.add(0, new Object[] {name, old});
                }
            } catch (Exception e) {
                for (Object[] d : done) {
                    setOption((String) d[0], (JsonNode) d[1]);
                }
                throw e;
            }
        });
        act("PUT", "system-options/*", r -> setOption(r.p(0), r.json()));
        on("GET", "macro-vars", r -> {
            Map<String, Object> m = map();
            for (MacroVariableInfo v : s().getAllMacroVariables()) {
                m.put(v.name, map("scope", v.type == MacroVariableType.MacroVariableAutomatic ? "AUTOMATIC" : "USER", "value", v.value));
            }
            return m;
        });
        act("PATCH", "macro-vars", r -> {
            List<String[]> done = new ArrayList<>();
            try {
                for (JsonNode op : r.json()) {
                    String p = op.path("path").asText();
                    String name = p.substring(1, p.lastIndexOf('/'));
                    StringHolder old = new StringHolder();
                    s().tryGetMacroVariable(name, old);
                    s().setMacroVariable(name, op.path("value").asText());
                    done.add(0, new String[] {name, old.value});
                }
            } catch (Exception e) {
                for (String[] d : done) {
                    if (d[1] == null) {
                        s().clearMacroVariable(d[0]);
                    } else {
                        s().setMacroVariable(d[0], d[1]);
                    }
                }
                throw e;
            }
        });
        on("GET", "macro-vars/*", r -> s().getMacroVariable(r.p(0)));
        act("PUT", "macro-vars/*", r -> s().setMacroVariable(r.p(0), r.text()));
        act("DELETE", "macro-vars/*", r -> s().clearMacroVariable(r.p(0)));
    }

    public String start() throws IOException {
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "http-front");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
        }
        close();
    }

    public Session session() {
        return session;
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/"), handler));
    }

    // a route whose reply has no body
    private void act(String method, String path, Action action) {
        on(method, path, r -> {
            action.run(r);
            return null;
        });
    }

    private void handle(HttpExchange x) {
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            if (token != null && !("Bearer " + token).equals(x.getRequestHeaders().getFirst("Authorization"))) {
                throw new Err(51, "Bearer token invalid");
            }
            String path = x.getRequestURI().getRawPath().substring(1);
            String[] segs = path.isEmpty() ? new String[0] : path.split("/");
            for (int i = 0; i < segs.length; i++) {
                segs[i] = decode(segs[i]);
            }
            for (Route route : routes) {
                List<String> vars = route.match(x.getRequestMethod(), segs);
                if (vars != null) {
                    Object result = route.handler.handle(new Req(x, vars, body));
                    if (result == null) {
                        send(x, 200, null, null);
                    } else if (result instanceof String) {
                        send(x, 200, "text/plain; charset=utf-8", ((String) result).getBytes(UTF_8));
                    } else if (result instanceof byte[]) {
                        send(x, 200, "application/prs.wpl-compact-msgpack-records", (byte[]) result);
                    } else if (result != SENT) {
                        send(x, 200, "application/json", JSON.writeValueAsBytes(result));
                    }
                    return;
                }
            }
            throw new Err(33, "No endpoint " + x.getRequestMethod() + " " + path);
        } catch (Throwable t) {
            Err e = Err.of(t);
            if (e.code == 36 && !(t instanceof IOException)) {
                t.printStackTrace();
            }
            try {
                send(x, e.status, "application/json", JSON.writeValueAsBytes(map("type", e.code, "msg", e.getMessage(), "status", e.status, "extensions", e.ext)));
            } catch (IOException ignored) {
                // the reply had already begun, or the client has gone
            }
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            x.getResponseHeaders().set("Content-Type", type);
        }
        boolean none = body == null || x.getRequestMethod().equals("HEAD");
        x.sendResponseHeaders(status, none ? -1 : body.length);
        if (!none) {
            x.getResponseBody().write(body);
        }
    }

    private Session s() {
        Session s = session;
        if (s == null) {
            throw new Err(0, "Session not initialised");
        }
        return s;
    }

    private void init(Req r) throws Exception {
        List<NameValuePair> options = new ArrayList<>();
        r.json().fields().forEachRemaining(e -> options.add(new NameValuePair(e.getKey(), e.getValue().asText())));
        if (session == null) {
            Session s = server.createSession();
            Listener l = new Listener();
            datasets.clear();
            counters.clear();
            catalogs.clear();
            readOnly.clear();
            log = null;
            listing = null;
            running.set(0);
            initialised = false;
            synchronized (this) {
                listener = l;
                session = s;
            }
            s.addExecutionListener(l);
            s.addFilerefListener(l);
            s.addLibraryListener(l);
            s.addOdsListener(l);
            s.setUserInteractor(l);
        }
        synchronized (this) {
            events.clear();
        }
        if (options.isEmpty()) {
            s().init();
        } else {
            s().initWithOptions(options.toArray(new NameValuePair[0]));
        }
        initialised = true;
    }

    private void close() {
        Session s;
        synchronized (this) {
            s = session;
            session = null;
            listener = null;
            initialised = false;
        }
        answers.values().forEach(a -> a.complete(null));
        if (s != null) {
            s.terminate(false);
        }
    }

    private synchronized boolean emit(Listener from, String type, Object... kv) {
        if (from == null || from != listener) {
            return false;
        }
        for (int i = 1; i < kv.length; i += 2) {
            kv[i] = kv[i] == null ? "" : kv[i];
        }
        events.add(new Ev(++lastId, type, map(kv)));
        notifyAll();
        return true;
    }

    // the events after `since`, waiting up to `millis` for one
    private synchronized List<Ev> events(long since, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (long left = millis; !stopped && left > 0 && (events.isEmpty() || events.get(events.size() - 1).id <= since);
                left = end - System.currentTimeMillis()) {
            wait(left);
        }
        List<Ev> l = new ArrayList<>();
        for (Ev e : events) {
            if (e.id > since) {
                l.add(e);
            }
        }
        return l;
    }

    private Object events(Req r) throws Exception {
        if (r.query.containsKey("since")) {
            return events(r.n("since", -1), POLL_MILLIS);
        }
        long since;
        try {
            since = Long.parseLong(r.header("Last-Event-ID"));
        } catch (NumberFormatException e) {
            synchronized (this) {
                since = lastId;
            }
        }
        r.x.getResponseHeaders().set("Content-Type", "text/event-stream");
        r.x.getResponseHeaders().set("Cache-Control", "no-cache");
        r.x.sendResponseHeaders(200, 0);
        OutputStream out = r.x.getResponseBody();
        for (String chunk = ":\n\n"; !stopped; ) {
            out.write(chunk.getBytes(UTF_8));
            out.flush();
            StringBuilder b = new StringBuilder();
            for (Ev e : events(since, 15000)) {
                since = e.id;
                b.append("id: ").append(e.id).append("\nevent: ").append(e.type).append("\ndata: ").append(JSON.writeValueAsString(e.data)).append("\n\n");
            }
            chunk = b.length() == 0 ? ":\n\n" : b.toString();
        }
        return SENT;
    }

    private void submit(String fileref, String code) throws Exception {
        Session s = s();
        String path = null;
        if (fileref != null) {
            Fileref f = s.getFileref(fileref);
            try {
                path = f.getPhysicalLocation();
            } finally {
                f.dispose();
            }
        }
        running.incrementAndGet();
        emit(listener, "submit-started");
        try {
            if (path != null) {
                s.asubmitFile(path);
            } else {
                s.asubmitText(code);
            }
        } catch (Exception e) {
            running.decrementAndGet();
            throw e;
        }
    }

    private LogFile log() {
        LogFile l = log;
        return l != null ? l : (log = s().openLog());
    }

    private ListingFile listing() {
        ListingFile l = listing;
        return l != null ? l : (listing = s().openListing());
    }

    private Object log(Req r) {
        OutputLinesHolder h = new OutputLinesHolder();
        log().getLines(r.n("offset", 0), r.i("limit", Integer.MAX_VALUE), h);
        List<Object> l = new ArrayList<>();
        for (OutputLine o : h.value) {
            int skip = o.cc == CarriageControlType.CarriageControlSkipLine ? 1 : o.cc == CarriageControlType.CarriageControlSkipTwoLines ? 2 : 0;
            for (int i = 0; i < skip; i++) {
                l.add(map("text", "", "type", 0));
            }
            l.add(map("text", o.text, "type", o.type.ordinal()));
        }
        return l;
    }

    private Object pages(Req r) {
        long first = r.n("pageOffset", 0);
        List<Object> pages = new ArrayList<>();
        PageHolder h = new PageHolder();
        for (int i = 0; i < r.i("pageLimit", 1) && listing().getPage(first + i, h); i++) {
            List<Object> lines = new ArrayList<>();
            for (int j = 0; j < h.value.lines.length; j++) {
                lines.add(map("text", h.value.lines[j], "type", h.value.lineTypes[j]));
            }
            pages.add(map("linesize", h.value.linesize, "pagesize", h.value.pagesize, "pageNum", first + i, "lines", lines));
        }
        return pages;
    }

    private Object info() {
        Map<String, Object> m = map("os", map("name", server.getOSName(), "vendor", "Unknown", "version", server.getOSVersion(),
                "architecture", "Unknown", "family", server.getOSFamily()),
                "server", map("executionHost", server.getDnsName(), "processId", server.getProcessId()));
        Session s = session;
        if (s != null) {
            String[] v = s.getWpsVersionLong().split("\\.");
            String[] keys = {"major", "minor", "revision", "fix", "build"};
            Map<String, Object> version = map("suffix", v.length > 5 ? v[5] : null);
            for (int i = 0; i < keys.length && i < v.length; i++) {
                version.put(keys[i], Integer.parseInt(v[i]));
            }
            m.put("wps", map("version", version));
        }
        return m;
    }

    private static Object license(Session s) {
        SetinitInfo i = s.getSetinitInfo();
        List<String> products = new ArrayList<>();
        for (LicensedProductInfo p : s.getLicensedProducts()) {
            products.add(p.name);
        }
        return map("osName", i.osName == null || i.osName.isBlank() ? new String[0] : i.osName.trim().split("\\s*,\\s*"),
                "licensedTo", i.licensedTo, "expiryDate", i.expiryDate, "keyNumber", i.keyNumber, "warn", i.warnDays, "grace", i.graceDays,
                "licenseNumber", i.licenseNumber, "siteNumber", i.siteNumber, "maxCpuCount", i.maxCpuCount, "maxMemory", i.maxMemory,
                "licencedProducts", products, "isExpressEdition", s.isExpressEdition(), "isCommunityEdition", s.isCommunityEdition());
    }

    private Object format(Req r) throws Exception {
        JsonNode b = r.json();
        JsonNode v = b.path("values");
        String format = b.path("format").textValue();
        if (v.size() > 0 ? v.get(0).isNumber() : !String.valueOf(format).startsWith("$")) {
            double[] d = new double[v.size()];
            for (int i = 0; i < d.length; i++) {
                d[i] = v.get(i).asDouble();
            }
            return s().formatNumericValues(format, d);
        }
        String[] c = new String[v.size()];
        for (int i = 0; i < c.length; i++) {
            c[i] = v.get(i).textValue();
        }
        return s().formatCharacterValues(format, c);
    }

    private Object libref(String name, Call<Libref> call) throws Exception {
        Libref l = s().getLibref(name);
        try {
            return call.call(l);
        } finally {
            l.dispose();
        }
    }

    private Object library(Libref l) {
        LibraryLevelInfosHolder h = new LibraryLevelInfosHolder();
        l.getLevels(-1, h);
        List<Object> levels = new ArrayList<>();
        for (LibraryLevelInfo v : h.value) {
            levels.add(map("location", v.physicalLocation, "engineName", v.engineName, "options", pairs(v.engineProperties)));
        }
        return map("isReadonly", l.isReadOnly(), "isSequential", l.isSequential(), "isSystemLibrary", l.isSystemLibrary(),
                "isTemporary", l.isTemporary(), "isHubDefined", l.isHubDefined(), "hubDefinitionName", l.getHubDefinitionName(), "levels", levels);
    }

    private Object member(Req r, boolean head) throws Exception {
        String[] m = dot(r.p(1));
        return libref(r.p(0), l -> {
            for (LibraryMemberInfo i : l.getMemberInfos()) {
                if (i.name.equalsIgnoreCase(m[0]) && i.type.equalsIgnoreCase(m[1])) {
                    return head ? null : map("name", i.name, "type", i.type, "properties", map(),
                            "encrypted", i.type.equals("DATA") && l.datasetExistsAndIsEncrypted(m[0]));
                }
            }
            throw new Err(18, "Unknown member " + m[0], "member_name", m[0]);
        });
    }

    private Dataset ds(Req r) {
        Dataset d = datasets.get(r.p(0));
        if (d == null) {
            throw new Err(7, "Unknown dataset: " + r.p(0));
        }
        return d;
    }

    private Catalog cat(Req r) {
        Catalog c = catalogs.get(r.p(0));
        if (c == null) {
            throw new Err(3, "Unknown catalog: " + r.p(0));
        }
        return c;
    }

    private <T> String put(Map<String, T> handles, T handle) {
        String id = Long.toString(ids.incrementAndGet());
        handles.put(id, handle);
        return id;
    }

    private static Object datasetInfo(Dataset d) throws Exception {
        List<Object> fields = new ArrayList<>();
        for (DatasetColumnInfo2 c : d.getColumnDefs2()) {
            String sub = c.subtype.name().substring("DatasetColumnSubtype".length()).toLowerCase();
            fields.add(map("name", c.name, "label", c.label, "length", c.length,
                    "type", c.type == DatasetColumnType.DatasetColumnTypeCharacter ? "char" : "num",
                    "subtype", sub.equals("numeric") ? "num" : sub.equals("character") ? "char" : sub,
                    "format", map("name", c.formatName, "w", c.formatWidth, "d", c.formatDigits),
                    "informat", map("name", c.informatName, "w", c.informatWidth, "d", c.informatDigits)));
        }
        List<Object> indexes = new ArrayList<>();
        for (IndexDescription i : d.getIndexes()) {
            indexes.add(map("name", i.name, "nomiss", i.nomiss, "unique", i.unique, "fields", i.keyFields));
        }
        List<Object> sort = new ArrayList<>();
        for (SortDescription s : d.getSortOrder()) {
            sort.add(map("field", s.fieldName, "descending", s.descending));
        }
        return map("name", d.getName(), "engine", d.getEngineName(), "label", d.getLabel(), "created", d.getCreationDate(),
                "lastModified", d.getLastModifiedDate(), "nobs", d.getRecordCount(), "compressionType", d.getCompressionType(),
                "type", d.getDatasetType(), "charEncoding", d.getCharEncoding(), "dataRepresentation", d.getDataRepresentation(),
                "recordLength", d.getRecordLength(), "isPointobs", d.getPointobs(), "isReadonly", d.isReadOnly(),
                "engineProperties", pairs(d.getEngineProperties()), "fields", fields, "indexes", indexes,
                "sortOptions", map("validated", d.isSortValidated(), "noDupKey", false, "noDupRec", false, "collationOrder", ""), "sort", sort);
    }

    private Object records(Req r) throws Exception {
        Dataset d = ds(r);
        // the client sends its where clause with each read, and it applies to that read alone
        d.setFilterCondition(r.q("filter", ""));
        try {
            if (String.valueOf(r.header("Accept")).contains("msgpack")) {
                DoublesHolder nums = new DoublesHolder();
                StringsHolder chars = new StringsHolder();
                d.getRawRecords(r.n("offset", 0), r.i("limit", Integer.MAX_VALUE), nums, chars);
                return MSGPACK.writeValueAsBytes(map("chars", chars.value, "nums", nums.value));
            }
            StringsHolder h = new StringsHolder();
            d.getRecords(r.n("offset", 0), r.i("limit", Integer.MAX_VALUE), h);
            return h.value;
        } finally {
            d.setFilterCondition("");
        }
    }

    // add records (POST, any number of them) or update one (PUT), given as compact records
    private Object write(Req r, boolean add) throws Exception {
        Dataset d = ds(r);
        JsonNode b = (String.valueOf(r.header("Content-Type")).contains("msgpack") ? MSGPACK : JSON).readTree(r.body);
        double[] nums = new double[b.path("nums").size()];
        for (int i = 0; i < nums.length; i++) {
            nums[i] = b.path("nums").get(i).asDouble();
        }
        String[] chars = new String[b.path("chars").size()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = b.path("chars").get(i).textValue();
        }
        int nn = 0;
        int nc = 0;
        for (DatasetColumnInfo c : d.getColumnDefs()) {
            if (c.type == DatasetColumnType.DatasetColumnTypeCharacter) {
                nc++;
            } else {
                nn++;
            }
        }
        int k = add ? (nn > 0 ? nums.length / nn : nc > 0 ? chars.length / nc : 0) : 1;
        if (nums.length != k * nn || chars.length != k * nc) {
            throw new Err(10, "Incorrect number of values provided");
        }
        if (!add) {
            if (!d.updateRecord(Long.parseLong(r.p(1)), nums, chars)) {
                throw new Err(40, "No record " + r.p(1));
            }
            return null;
        }
        for (int i = 0; i < k; i++) {
            d.addRecord(Arrays.copyOfRange(nums, i * nn, (i + 1) * nn), Arrays.copyOfRange(chars, i * nc, (i + 1) * nc));
        }
        return null;
    }

    private static Object fileref(Fileref f) {
        try {
            return map("accessMethod", f.getAccessMethod(), "location", f.getPhysicalLocation(), "properties", pairs(f.getProperties()));
        } finally {
            f.dispose();
        }
    }

    private static Object descriptor(SystemOptionInfo o, List<String> restricted) {
        String t = o.type;
        String kind = t.startsWith("STR") ? "string" : t.startsWith("BOOL") ? "bool" : t.startsWith("INT") ? "int32" : t.startsWith("LONG") ? "int64" : "choice";
        Map<String, Object> m = map("type", kind, "description", o.description, "defaultValue", o.defaultValue, "saveable", false, "portable", false,
                "restrictable", restricted.contains(o.name), "validLocation", o.validity == SystemOptionLocationValidity.SystemOptionValidInConfigFile
                        ? "config_file" : o.validity == SystemOptionLocationValidity.SystemOptionValidOnOptionsStmt ? "options_stmt" : "command_line");
        Matcher range = RANGE.matcher(t);
        boolean bounds = range.matches();
        if (kind.equals("string")) {
            m.put("maxlen", bounds && range.group(3) != null ? Integer.parseInt(range.group(3)) : 0);
        } else if (kind.equals("bool")) {
            m.put("defaultValue", !String.valueOf(o.defaultValue).startsWith("NO"));
            m.put("offdescription", ""); // the server's option table has none, as the ORB client reports
        } else if (kind.equals("choice")) {
            m.put("choices", t.split("\\s*\\|\\s*"));
        } else {
            m.put("defaultValue", Long.parseLong(o.defaultValue));
            if (bounds && range.group(1) != null) {
                m.put("min", Long.parseLong(range.group(1)));
            }
            if (bounds && range.group(3) != null) {
                m.put("max", Long.parseLong(range.group(3)));
            }
        }
        return m;
    }

    private Object option(SystemOptionInfo o) throws Exception {
        if (o.type.startsWith("BOOL")) {
            return s().getBooleanOption(o.name);
        } else if (o.type.startsWith("INT")) {
            return s().getIntOption(o.name);
        } else if (o.type.startsWith("LONG")) {
            return s().getLongOption(o.name);
        }
        return s().getStringOption(o.name);
    }

    private void setOption(String name, JsonNode v) throws Exception {
        Session s = s();
        if (v.isBoolean()) {
            s.setBooleanOption(name, v.booleanValue());
        } else if (v.isTextual()) {
            s.setStringOption(name, v.textValue());
        } else if (!v.isNumber()) {
            throw new Err(29, "Incorrect type for system option " + name, "option_name", name);
        } else if (s.describeOption(name).type.startsWith("LONG")) {
            s.setLongOption(name, v.longValue());
        } else if (!v.canConvertToInt()) {
            throw new InvalidOptionValue(name, "Value " + v + " is outside the int range");
        } else {
            s.setIntOption(name, v.intValue());
        }
    }

    private static List<Object> pairs(NameValuePair[] a) {
        List<Object> l = new ArrayList<>();
        for (NameValuePair p : a) {
            l.add(map("name", p.name, "value", p.value));
        }
        return l;
    }

    // the value of the first JSON-patch operation on `path`
    private static String patch(Req r, String path) throws IOException {
        for (JsonNode op : r.json()) {
            if (path.equals(op.path("path").asText())) {
                return op.path("value").asText();
            }
        }
        throw new Err(52, "No " + path + " in patch");
    }

    private static String text(JsonNode b, String field) {
        return b.path(field).isTextual() ? b.path(field).textValue() : "";
    }

    // "NAME.TYPE" -> {NAME, TYPE}, split at the last dot
    private static String[] dot(String s) {
        int i = s.lastIndexOf('.');
        return i < 0 ? new String[] {s, ""} : new String[] {s.substring(0, i), s.substring(i + 1)};
    }

    private static Object count(Req r, long n) {
        r.x.getResponseHeaders().set("X-Total-Count", Long.toString(n));
        return null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), UTF_8);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private interface Action {
        void run(Req r) throws Exception;
    }

    private interface Call<T> {
        Object call(T t) throws Exception;
    }

    private record Ev(long id, String type, Map<String, Object> data) {
    }

    private record Route(String method, String[] pattern, Handler handler) {
        // the values of the "*" (one segment) and "**" (the rest) parts, or null when the request does not match
        List<String> match(String m, String[] segs) {
            if (!method.equals(m)) {
                return null;
            }
            List<String> vars = new ArrayList<>();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].equals("**") && i < segs.length) {
                    vars.add(String.join("/", Arrays.copyOfRange(segs, i, segs.length)));
                    return vars;
                }
                if (i >= segs.length || !pattern[i].equals("*") && !pattern[i].equals(segs[i])) {
                    return null;
                }
                if (pattern[i].equals("*")) {
                    vars.add(segs[i]);
                }
            }
            return pattern.length == segs.length ? vars : null;
        }
    }

    private static final class Req {
        final HttpExchange x;
        final List<String> vars;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;

        Req(HttpExchange x, List<String> vars, byte[] body) {
            this.x = x;
            this.vars = vars;
            this.body = body;
            String raw = x.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    query.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
                }
            }
        }

        String p(int i) {
            return vars.get(i);
        }

        String q(String key, String otherwise) {
            return query.getOrDefault(key, otherwise);
        }

        long n(String key, long otherwise) {
            String v = query.get(key);
            return v == null ? otherwise : Long.parseLong(v);
        }

        int i(String key, int otherwise) {
            return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, n(key, otherwise)));
        }

        String text() {
            return new String(body, UTF_8);
        }

        JsonNode json() throws IOException {
            return JSON.readTree(body);
        }

        String header(String name) {
            return x.getRequestHeaders().getFirst(name);
        }
    }

    // an error reply: ErrorType ordinal, message, HTTP status and string extensions
    private static final class Err extends RuntimeException {
        final int code;
        final int status;
        final Map<String, Object> ext;

        Err(int code, String msg, Object... kv) {
            this(code, msg, map(kv));
        }

        Err(int code, String msg, Map<String, Object> ext) {
            super(msg);
            this.code = code;
            this.status = code == 0 ? 409 : code == 51 ? 401 : code == 36 ? 500 : NOT_FOUND.contains(code) ? 404 : 400;
            this.ext = ext;
        }

        static Err of(Throwable t) {
            if (t instanceof Err) {
                return (Err) t;
            }
            String name = t.getClass().getSimpleName();
            if (!CODES.containsKey(name)) {
                // a remote call reports an undeclared exception by its class name at the end of the message
                name = String.valueOf(t.getMessage()).replaceAll(".*\\W", "");
            }
            Integer code = CODES.get(name);
            if (code == null) {
                return new Err(36, String.valueOf(t));
            }
            Map<String, Object> ext = map();
            for (Field f : t.getClass().getFields()) {
                try {
                    if (f.getType() == String.class) {
                        ext.put(f.getName().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(), f.get(t));
                    }
                } catch (IllegalAccessException ignored) {
                    // public fields only
                }
            }
            if (name.equals("ErrorOpeningMember") && String.valueOf(ext.get("reason")).endsWith("not found")) {
                code = 18;
            } else if (name.equals("ErrorLoadingFormat")) {
                ext.put("format_string", "");
            } else if (name.startsWith("NotA")) {
                ext.put("reason", "Invalid column type");
            }
            return new Err(code, ext.isEmpty() ? name : name + " " + ext.values(), ext);
        }
    }

    // the session's callbacks, turned into events; a user-input request waits for its POST ui-response
    private final class Listener implements ExecutionEvents, FilerefEvents, LibraryEvents, OdsEvents, UserInteractor {
        @Override
        public void percentIncludeStart(int lineNumber, String file, String signature) {
            emit(this, "percent-include-start", "includeDepth", lineNumber, "description", file, "qualification", signature);
        }

        @Override
        public void percentIncludeEnd(int lineNumber, String file) {
            emit(this, "percent-include-end", "includeDepth", lineNumber, "description", file);
        }

        @Override
        public void datastepStarted() {
            emit(this, "data-step-start");
        }

        @Override
        public void datastepEnded() {
            emit(this, "data-step-end");
        }

        @Override
        public void procStarted(String name) {
            emit(this, "proc-start", "procName", name);
        }

        @Override
        public void procEnded(String name) {
            emit(this, "proc-end", "procName", name);
        }

        @Override
        public void errorEncountered() {
            emit(this, "step-error");
        }

        @Override
        public void submitCompleted(int submitId) {
            if (emit(this, "submit-completed", "completionCode", submitId)) {
                running.updateAndGet(n -> Math.max(0, n - 1));
            }
        }

        @Override
        public void filerefAssigned(String fileref) {
            emit(this, "fileref-assigned", "name", fileref);
        }

        @Override
        public void filerefDeassigned(String fileref) {
            emit(this, "fileref-deassigned", "name", fileref);
        }

        @Override
        public void libraryAssigned(String library) {
            emit(this, "libref-assigned", "name", library);
        }

        @Override
        public void libraryDeassigned(String library) {
            emit(this, "libref-deassigned", "name", library);
        }

        @Override
        public void memberWritten(String library, String member, String type) {
            emit(this, "member-written", "libname", library, "memberName", member, "memberType", type);
        }

        @Override
        public void memberDeleted(String library, String member, String type) {
            emit(this, "member-deleted", "libname", library, "memberName", member, "memberType", type);
        }

        @Override
        public void catalogEntryWritten(String library, String member, String column, String type) {
            emit(this, "catalog-entry-written", "libname", library, "memberName", member, "entryName", column, "entryType", type);
        }

        @Override
        public void catalogEntryDeleted(String library, String member, String column, String type) {
            emit(this, "catalog-entry-deleted", "libname", library, "memberName", member, "entryName", column, "entryType", type);
        }

        // the ODS events carry the same values in the same places as the ORB provider's events
        @Override
        public void destinationOpened(String name, String type) {
            emit(this, "ods-destination-opened", "type", name, "location", type);
        }

        @Override
        public void onSection(String destination, String style) {
            emit(this, "ods-section-added", "sectionName", destination, "sectionTitle", style);
        }

        @Override
        public void onTable(String destination, String style, String file) {
            emit(this, "ods-table-added", "destinationId", style, "printPath", destination, "link", file);
        }

        @Override
        public void onImage(String destination, String style, String file) {
            // the protocol's image event needs an image URL: nothing to send
        }

        @Override
        public void onImageURL(String destination, String style, String file, String hrefBase) {
            emit(this, "ods-image-added", "destinationId", style, "printPath", file, "link", hrefBase, "imageURL", destination);
        }

        @Override
        public void doNotify(String title, String message, NotificationType type) {
            emit(this, "ui-notify", "title", title, "message", message, "type", type == NotificationType.NotifyError ? 2 : type == NotificationType.NotifyWarning ? 1 : 0);
        }

        @Override
        public boolean doUserInput(String windowTitle, String dialogMessage, boolean unmask, StringHolder result) {
            long id = ids.incrementAndGet();
            CompletableFuture<String> answer = new CompletableFuture<>();
            answers.put(id, answer);
            result.value = null;
            try {
                // the flag goes to the client's interactor unchanged, as the ORB provider passes it
                if (emit(this, "ui-request", "id", id, "title", windowTitle, "prompt", dialogMessage, "nodisplay", unmask)) {
                    result.value = answer.get(UI_SECONDS, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                // no answer in time: none
            } finally {
                answers.remove(id);
            }
            return result.value != null;
        }

        @Override
        public boolean doOauth2Authorisation(String dialogTitle, String authURL, String response_type, String client_id, StringHolder code) {
            code.value = null;
            return false;
        }
    }
}
