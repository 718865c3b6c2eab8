/*
 * Reads the session's log lines and log markers, optionally windowed by offset and limit, and
 * resets line numbering or clears the log. Every read is a GET whose JSON array is mapped into
 * response objects and then converted: lines into one immutable Log, and markers into a plain
 * list. The overloads differ only in which query parameters they add, so omitting a parameter
 * leaves that part of the window unsent.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.log.ImmutableLog;
import com.taldetra.sessionapi.log.Log;
import com.taldetra.sessionapi.log.LogMarker;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.LogMarkerResponse;
import com.taldetra.sessionapi.provider.http.messages.OutputLineResponse;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Request;
import okhttp3.RequestBody;

public class LogHandler extends Handler {
    public LogHandler(HttpWpsSession wpsSession, HttpClient httpClient) {
        super(wpsSession, httpClient);
    }

    /**
     * Conversion runs on a parallel stream, but collecting to a list keeps the encounter order, so
     * lines stay in response order.
     */
    private Log convertLog(List<OutputLineResponse> response) {
        return ImmutableLog.builder()
            .withLines(
                response.parallelStream()
                    .map(OutputLineResponse::convert)
                    .collect(Collectors.toList())
            ).build();
    }

    /**
     * Markers are converted one by one in response order and returned as a list, with no Log
     * wrapper.
     */
    private List<LogMarker> convertLogMarkers(List<LogMarkerResponse> response) {
        return response.stream()
            .map(LogMarkerResponse::convert)
            .collect(Collectors.toList());
    }

    public Log getLog() {
        TypeFactory tf = TypeFactory.defaultInstance();
        // The element type is built at run time because List<OutputLineResponse> cannot be written
        // as a class literal for readResponseAs.
        JavaType t = tf.constructCollectionLikeType(List.class, OutputLineResponse.class);
        return convertLog(
            httpClient.executeGetJson(
                httpClient.urlBuilder("log").build(),
                httpClient.readResponseAs(t)
            )
        );
    }

    public Log getLog(int offset) {
        TypeFactory tf = TypeFactory.defaultInstance();
        JavaType t = tf.constructCollectionLikeType(List.class, OutputLineResponse.class);
        // getLog(100) requests log?offset=100, with no limit sent.
        return convertLog(
            httpClient.executeGetJson(
                httpClient.urlBuilder("log")
                    .addQueryParameter("offset", Integer.toString(offset))
                    .build(),
                httpClient.readResponseAs(t)
            )
        );
    }

    public Log getLog(int offset, int limit) {
        TypeFactory tf = TypeFactory.defaultInstance();
        JavaType t = tf.constructCollectionLikeType(List.class, OutputLineResponse.class);
        // getLog(100, 50) requests log?offset=100&limit=50.
        return convertLog(
            httpClient.executeGetJson(
                httpClient.urlBuilder("log")
                    .addQueryParameter("offset", Integer.toString(offset))
                    .addQueryParameter("limit", Integer.toString(limit))
                    .build(),
                httpClient.readResponseAs(t)
            )
        );
    }

    public List<LogMarker> getLogMarkers() {
        TypeFactory tf = TypeFactory.defaultInstance();
        JavaType t = tf.constructCollectionLikeType(List.class, LogMarkerResponse.class);
        return convertLogMarkers(
            httpClient.executeGetJson(
                httpClient.urlBuilder("log/markers").build(),
                httpClient.readResponseAs(t)
            )
        );
    }

    public List<LogMarker> getLogMarkers(int from) {
        TypeFactory tf = TypeFactory.defaultInstance();
        JavaType t = tf.constructCollectionLikeType(List.class, LogMarkerResponse.class);
        // The parameter named from is sent as offset; getLogMarkers(3) requests
        // log/markers?offset=3.
        return convertLogMarkers(
            httpClient.executeGetJson(
                httpClient.urlBuilder("log/markers")
                    .addQueryParameter("offset", Integer.toString(from))
                    .build(),
                httpClient.readResponseAs(t)
            )
        );
    }

    public List<LogMarker> getLogMarkers(int from, int amount) {
        TypeFactory tf = TypeFactory.defaultInstance();
        JavaType t = tf.constructCollectionLikeType(List.class, LogMarkerResponse.class);
        // The parameter amount is sent as limit; getLogMarkers(3, 2) requests
        // log/markers?offset=3&limit=2.
        return convertLogMarkers(
            httpClient.executeGetJson(
                httpClient.urlBuilder("log/markers")
                    .addQueryParameter("offset", Integer.toString(from))
                    .addQueryParameter("limit", Integer.toString(amount))
                    .build(),
                httpClient.readResponseAs(t)
            )

        );
    }

    public void resetLineNumbers() {
        // An empty body with no media type is needed because OkHttp's post requires a body even
        // when the action takes none.
        Request r = httpClient.defaultRequestBuilder()
            .url(httpClient.urlBuilder("actions/reset-line-numbers").build())
            .post(RequestBody.create(new byte[0], null))
            .build();

        httpClient.execute(r, httpClient::discardResponse);
    }

    public void clearLog() {
        // Clearing is a single DELETE on "log" with no window, unlike the reads above.
        httpClient.executeDelete(httpClient.url("log"));
    }
}
