/*
 * Shared fixture for the other tests: providers supplies the three provider names that the
 * parameterised tests take, connector maps a name to an ORB or HTTP connector, and session or
 * adapter return an Opened holding an already initialised client. Both servers are started by the
 * first pipePath call and then kept in static fields for the life of the JVM. url and connector go
 * through pipePath, so any entry point triggers that start.
 */
package com.taldetra;

import com.taldetra.connectapi.Connector;
import com.taldetra.connectapi.provider.http.HttpConnector;
import com.taldetra.connectapi.provider.orb.OrbConnector;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import standin.HttpFront;
import standin.Main;
import standin.StandinServer;
import standin.StandinSession;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.stream.Stream;

/**
 * Starts the stand-in session server once in this JVM (its HTTP front on a free port, its ORB front on a Unix socket)
 * and opens sessions on it through the real connectors.
 */
final class StandIn {
    static final String ORB = "orb";
    static final String HTTP_STREAM = "http-stream";
    static final String HTTP_POLL = "http-poll";
    /**
     * Bearer token the HTTP front is started with and that the HTTP connectors send.
     */
    static final String TOKEN = "t0ken";

    /**
     * Set together on the first pipePath call; a null pipe means the servers have not been
     * started.
     */
    private static Main pipe;
    private static String pipePath;
    private static HttpFront http;
    private static String url;

    private StandIn() {
    }

    static Stream<String> providers() {
        return Stream.of(ORB, HTTP_STREAM, HTTP_POLL);
    }

    /**
     * Synchronized so concurrent first callers start the servers only once; IOException is
     * rethrown unchecked so callers such as url and parameter sources need no throws clause.
     */
    static synchronized String pipePath() {
        if (pipe == null) {
            try {
                pipePath = Files.createTempDirectory("standin").resolve("pipe").toString();
                pipe = Main.servePipe(pipePath);
                // Port 0 lets the HTTP front take a free port, and its start result becomes the
                // URL the HTTP connectors use.
                http = new HttpFront(new StandinServer(), 0, TOKEN);
                url = http.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return pipePath;
    }

    /**
     * Calls pipePath only to make sure the servers, and so url, are set up.
     */
    static String url() {
        pipePath();
        return url;
    }

    static Connector connector(String provider) throws IOException {
        switch (provider) {
            case ORB:
                return OrbConnector.createUsingNamedPipe("localhost", pipePath());
            case HTTP_STREAM:
                return new HttpConnector(url(), TOKEN, HttpConnector.EventMode.stream());
            // Any other name, HTTP_POLL included, gives a polling HTTP connector.
            default:
                return new HttpConnector(url(), TOKEN, HttpConnector.EventMode.poll(50));
        }
    }

    /** The stand-in's side of the session most recently opened on provider, for its test entry points. */
    static StandinSession serverSession(String provider) {
        // Picks the ORB pipe's session or the HTTP front's session, casting only the latter to
        // StandinSession.
        return provider.equals(ORB) ? pipe.session() : (StandinSession) http.session();
    }

    /** A connector with an initialised WpsSession, or an initialised WpsSessionAdapter. */
    static final class Opened implements AutoCloseable {
        final Connector connector;
        final WpsSession session;
        final WpsSessionAdapter adapter;

        /**
         * Exactly one of session and adapter is non-null, which close relies on to choose what to
         * shut down.
         */
        private Opened(Connector connector, WpsSession session, WpsSessionAdapter adapter) {
            this.connector = connector;
            this.session = session;
            this.adapter = adapter;
        }

        @Override
        public void close() {
            try {
                if (adapter != null) {
                    adapter.shutdown(false);
                } else {
                    session.shutdown(false);
                }
            } finally {
                // The finally closes the connector even when shutdown throws.
                connector.close();
            }
        }
    }

    /**
     * The caller owns the returned Opened and closes it, which the tests do with
     * try-with-resources.
     */
    static Opened session(String provider) throws Exception {
        Connector connector = connector(provider);
        WpsSession session = connector.createWpsSession(10, 100);
        session.init();
        return new Opened(connector, session, null);
    }

    static Opened adapter(String provider) throws Exception {
        Connector connector = connector(provider);
        WpsSessionAdapter adapter = connector.createWpsSessionAdapter(10, 100);
        adapter.init();
        return new Opened(connector, null, adapter);
    }
}
