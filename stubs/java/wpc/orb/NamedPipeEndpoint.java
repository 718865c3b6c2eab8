// Stands in for the ORB runtime (outside code that can't be had): a Unix domain socket on this machine
package wpc.orb;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

public class NamedPipeEndpoint implements Endpoint {
    private final String host;
    private final String name;

    public NamedPipeEndpoint(String host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public Connector createConnector() throws IOException {
        if (host == null || !(Arrays.asList("localhost", "127.0.0.1", ".").contains(host.toLowerCase())
                || host.equalsIgnoreCase(InetAddress.getLocalHost().getHostName()))) {
            throw new ConnectFailedException("Not this machine: " + host);
        }
        return () -> new StreamConnection(SocketChannel.open(UnixDomainSocketAddress.of(name)));
    }
}
