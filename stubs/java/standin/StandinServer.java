// Plain stand-in for the session server (a whole engine, not rebuilt here): the server object that makes sessions
package standin;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import wps.server.NameValuePair;
import wps.server.Server;
import wps.server.Session;

public class StandinServer implements Server {
    private final List<StandinSession> sessions = new CopyOnWriteArrayList<>();
    private volatile Path cwd = Path.of(System.getProperty("user.dir")).toAbsolutePath();
    private volatile Runnable onShutdown;

    /** Runs after shutdown() has ended the sessions (Main uses it to close the connection). */
    public void onShutdown(Runnable action) {
        onShutdown = action;
    }

    /** The newest session not yet terminated, or null (for tests). */
    public StandinSession session() {
        return sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
    }

    void ended(StandinSession session) {
        sessions.remove(session);
    }

    Path cwd() {
        return cwd;
    }

    @Override
    public Session createSession() {
        StandinSession session = new StandinSession(this);
        sessions.add(session);
        return session;
    }

    @Override
    public void shutdown() {
        sessions.forEach(s -> s.terminate(true));
        Runnable action = onShutdown;
        if (action != null) {
            action.run();
        }
    }

    @Override
    public NameValuePair[] getEnvvars() {
        return System.getenv().entrySet().stream().sorted(Map.Entry.comparingByKey())
                .map(e -> new NameValuePair(e.getKey(), e.getValue())).toArray(NameValuePair[]::new);
    }

    @Override
    public String getcwd() {
        return cwd.toString();
    }

    /** A folder that does not exist fails (arriving at the client as an UnknownException). */
    @Override
    public void setcwd(String path) {
        Path p = cwd.resolve(path).normalize();
        if (!Files.isDirectory(p)) {
            throw new IllegalArgumentException("No such folder: " + path);
        }
        cwd = p;
    }

    @Override
    public String getOSName() {
        return System.getProperty("os.name");
    }

    @Override
    public String getOSFamily() {
        String name = getOSName();
        return name.startsWith("Windows") ? "Windows" : name.startsWith("Mac") ? "MacOSX" : name;
    }

    @Override
    public String getOSVersion() {
        return System.getProperty("os.version");
    }

    @Override
    public String getDnsName() {
        try {
            return InetAddress.getLocalHost().getCanonicalHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }

    @Override
    public String getProcessId() {
        return Long.toString(ProcessHandle.current().pid());
    }
}
