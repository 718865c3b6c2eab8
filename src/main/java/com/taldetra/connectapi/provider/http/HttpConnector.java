/*
 * Implements Connector over HTTP. One HttpClient, built from a URL, a bearer token and an optional
 * request timeout, is handed to at most one HttpWpsSession, which in turn backs at most one
 * HttpWpsSessionAdapter. The session also receives this connector, and the chosen EventMode is
 * exposed through getEventMode. close shuts the client down and then drops it.
 */
package com.taldetra.connectapi.provider.http;

import com.taldetra.connectapi.Connector;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionadapter.provider.http.HttpWpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.system.UnknownException;

import java.util.concurrent.TimeUnit;

public class HttpConnector implements Connector {
    /**
     * A period of zero or less means streaming and any positive period means polling at that
     * interval, so stream() stores 0 and poll(-5) would also count as streaming.
     */
    public static class EventMode {
        private final long pollingPeriodMilliseconds;

        public static EventMode stream() {
            return new EventMode(0);
        }

        public static EventMode poll(long pollingPeriodMilliseconds) {
            return new EventMode(pollingPeriodMilliseconds);
        }

        public boolean isStream() {
            return pollingPeriodMilliseconds <= 0;
        }

        public boolean isPoll() {
            return pollingPeriodMilliseconds > 0;
        }

        public long pollingPeriodMilliseconds() {
            return pollingPeriodMilliseconds;
        }

        private EventMode(long pollingPeriodMilliseconds) {
            this.pollingPeriodMilliseconds = pollingPeriodMilliseconds;
        }
    }

    private HttpClient httpClient;
    private final HttpConnector.EventMode eventMode;
    private HttpWpsSession wpsSession;
    private HttpWpsSessionAdapter wpsSessionAdapter;

    public HttpConnector(String connectUrl, String bearerToken, EventMode eventMode) {
        this.httpClient = new HttpClient(connectUrl, bearerToken);
        this.eventMode = eventMode;
    }

    public HttpConnector(String connectUrl, String bearerToken, HttpConnector.EventMode eventMode, long requestTimeout, TimeUnit requestTimeoutUnit) {
        this.httpClient = new HttpClient(connectUrl, bearerToken, requestTimeout, requestTimeoutUnit);
        this.eventMode = eventMode;
    }

    public HttpConnector.EventMode getEventMode() {
        return this.eventMode;
    }

    @Override
    public WpsSession createWpsSession(int numberOfServerConnectRetries, int timeBetweenRetriesMillis) {
        // A second call throws instead of replacing the session, so each connector backs at most
        // one session.
        if (this.wpsSession != null) {
            throw new UnknownException("Session already created", null);
        }
        this.wpsSession = new HttpWpsSession(this, this.httpClient);
        return this.wpsSession;
    }

    @Override
    public WpsSessionAdapter createWpsSessionAdapter(int numberOfServerConnectRetries, int timeBetweenRetriesMillis) {
        // Creates its own session first, so this fails with "Session already created" if
        // createWpsSession was called earlier on this connector.
        if (this.wpsSessionAdapter != null) {
            throw new UnknownException("Adapter already created", null);
        }
        this.createWpsSession(numberOfServerConnectRetries, timeBetweenRetriesMillis);
        this.wpsSessionAdapter = new HttpWpsSessionAdapter(this.wpsSession);
        return this.wpsSessionAdapter;
    }

    @Override
    public void close() {
        // Nulling the client makes a second close a no-op. If the shutdown request throws, the
        // client stays set.
        if (this.httpClient != null) {
            this.httpClient.shutdown();
            this.httpClient = null;
        }
    }
}
