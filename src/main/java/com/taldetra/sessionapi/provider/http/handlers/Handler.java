/*
 * Abstract base that stores the session and the HTTP client each handler subclass uses to build
 * and send its requests.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

public abstract class Handler {
    protected final HttpWpsSession wpsSession;
    protected final HttpClient httpClient;

    public Handler(HttpWpsSession wpsSession, HttpClient httpClient) {
        this.wpsSession = wpsSession;
        this.httpClient = httpClient;
    }
}
