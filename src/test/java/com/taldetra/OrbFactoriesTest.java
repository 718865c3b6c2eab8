/*
 * Checks the two OrbConnector factories that take an existing transport instead of a pipe path:
 * the standard streams of a child JVM running standin.Main, and the streams of a Unix socket
 * connection to the pipe that StandIn serves. Both tests run the same init and shutdown round trip
 * through initialiseAndShutDown.
 */
package com.taldetra;

import com.taldetra.connectapi.Connector;
import com.taldetra.connectapi.provider.orb.OrbConnector;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.WpsSession;
import org.junit.jupiter.api.Test;
import standin.StandinServer;
import wpc.orb.StreamConnection;

import java.net.UnixDomainSocketAddress;
import java.nio.channels.SocketChannel;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OrbFactoriesTest {

    /**
     * A fresh session must reach IDLE after init and report UTF-8, then it is shut down and its
     * connector closed.
     */
    private static void initialiseAndShutDown(Connector connector) {
        WpsSession session = connector.createWpsSession(50, 100);
        session.init();
        assertEquals(SessionState.IDLE, session.getState());
        assertEquals("UTF-8", session.getCharset());
        session.shutdown(false);
        connector.close();
    }

    @Test
    void processFactoryTalksToTheStandInOverItsStdio() throws Exception {
        // Finds the folder or jar holding StandinServer so the child JVM gets the same classpath
        // entry.
        String classes = Path.of(StandinServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classes, "standin.Main", "--stdio")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        initialiseAndShutDown(OrbConnector.createUsingProcess(process));
        // The child must exit within ten seconds once the session is shut down and the connector
        // closed.
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
    }

    @Test
    void streamFactoryTalksToTheStandInOverAConnectionsStreams() throws Exception {
        // pipePath starts the servers on first use, so the socket is listening before this
        // connect.
        SocketChannel channel = SocketChannel.open(UnixDomainSocketAddress.of(StandIn.pipePath()));
        StreamConnection connection = new StreamConnection(channel);
        initialiseAndShutDown(OrbConnector.createUsingStream(connection.getInputStream(), connection.getOutputStream()));
    }
}
