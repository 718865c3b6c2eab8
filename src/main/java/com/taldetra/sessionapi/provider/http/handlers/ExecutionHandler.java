/*
 * Sends program code to the session and controls its run over HTTP. Each method builds one request
 * against a path under the client's base URL and passes it to the shared HttpClient together with
 * a response handler. Code goes either as a text body or by file name, and state comes back as a
 * status document converted to SessionState. Cancel and input reset are posted as empty-bodied
 * actions.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.SessionState;
import com.taldetra.sessionapi.init.SessionNotInitialisedException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.GetStatusResponse;

import okhttp3.Request;
import okhttp3.RequestBody;

public class ExecutionHandler extends Handler {
    public ExecutionHandler(HttpWpsSession wpsSession, HttpClient httpClient) {
        super(wpsSession, httpClient);
    }

    public void submit(String code) throws SessionNotInitialisedException {
        // The code string is the raw text body of the POST, and the response body is handed to
        // discardResponse rather than read.
        httpClient.executePostText(
            httpClient.url("submit"),
            code,
            httpClient::discardResponse
        );
    }

    public void submitFile(String file) throws SessionNotInitialisedException {
        // addPathSegment percent-encodes the name, so a file such as "a/b.x" stays one segment
        // instead of adding a path level.
        Request request = httpClient.defaultRequestBuilder()
            .url(httpClient.urlBuilder("submit")
                 .addPathSegment(file)
                 .build())
            .post(RequestBody.create(new byte[0], null)) // Force post
            .build();

        httpClient.execute(request, httpClient::checkSuccessful);
    }

    public SessionState getState() {
        return httpClient.executeGetJson(
            httpClient.url("status"),
            httpClient.readResponseAs(GetStatusResponse.class)
        ).convert();
    }

    public void cancelExecution() {
        Request request = httpClient.defaultRequestBuilder()
            .url(httpClient.urlBuilder("actions/cancel").build())
            .post(RequestBody.create(new byte[0], null))
            .build();
        // The lambda ignores its first argument and passes only the response to checkAccepted.
        httpClient.execute(request, (c, r) -> httpClient.checkAccepted(r));
    }

    public void resetInput() {
        Request request = httpClient.defaultRequestBuilder()
            .url(httpClient.urlBuilder("actions/reset-input").build())
            .post(RequestBody.create(new byte[0], null))
            .build();
        httpClient.execute(request, httpClient::discardResponse);
    }
}
