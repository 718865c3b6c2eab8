// Plain stand-in for the session server (a whole engine, not rebuilt here): starts it on stdio, a Unix socket or HTTP
package standin;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import wpc.orb.Acceptor;
import wpc.orb.Connection;
import wpc.orb.Orb;
import wpc.orb.StreamConnection;

/** Usage: --stdio | --pipe PATH | --http PORT [--token T]. */
public final class Main {
    private final ServerSocketChannel channel;
    private final List<StandinServer> servers = new CopyOnWriteArrayList<>();

    private Main(ServerSocketChannel channel) {
        this.channel = channel;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 1 && args[0].equals("--stdio")) {
            System.setOut(System.err);
            Connection connection = new StreamConnection(new FileInputStream(FileDescriptor.in), new FileOutputStream(FileDescriptor.out));
            serve(Orb.init((Acceptor) () -> connection), new StandinServer()).waitForShutdown();
            System.exit(0);
        } else if (args.length == 2 && args[0].equals("--pipe")) {
            servePipe(args[1]);
        } else if ((args.length == 2 || args.length == 4 && args[2].equals("--token")) && args[0].equals("--http")) {
            System.out.println(new HttpFront(new StandinServer(), Integer.parseInt(args[1]), args.length == 4 ? args[3] : null).start());
        } else {
            System.err.println("usage: standin.Main --stdio | --pipe PATH | --http PORT [--token T]");
            System.exit(2);
        }
        Thread.currentThread().join();
    }

    private static Orb serve(Orb orb, StandinServer server) {
        server.onShutdown(orb::shutdown);
        orb.bind("wpsserver", server);
        return orb;
    }

    /**
     * Listens on a Unix domain socket at path (replacing a file there) on a daemon thread; each connection gets its own ORB
     * and StandinServer. For tests in the same JVM.
     */
    public static Main servePipe(String path) throws IOException {
        Files.deleteIfExists(Path.of(path));
        ServerSocketChannel channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
        channel.bind(UnixDomainSocketAddress.of(path));
        Main main = new Main(channel);
        Thread thread = new Thread(main::accept, "standin-pipe");
        thread.setDaemon(true);
        thread.start();
        return main;
    }

    private void accept() {
        try {
            while (true) {
                SocketChannel socket = channel.accept();
                StandinServer server = new StandinServer();
                servers.add(server);
                serve(Orb.init((Acceptor) () -> new StreamConnection(socket)), server);
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** The session most recently created through this listener and not yet terminated, or null. */
    public StandinSession session() {
        for (int i = servers.size() - 1; i >= 0; i--) {
            StandinSession session = servers.get(i).session();
            if (session != null) {
                return session;
            }
        }
        return null;
    }

    /** Stops listening (connections already made stay up until their clients close them). */
    public void close() throws IOException {
        channel.close();
    }
}
