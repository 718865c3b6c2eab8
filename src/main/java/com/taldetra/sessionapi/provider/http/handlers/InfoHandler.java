/*
 * Reads the session's "info" document and converts it into operating system, product version or
 * server details. Each getter issues its own GET, so asking for all three costs three requests,
 * and nothing is cached between calls.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.info.OperatingSystemInfo;
import com.taldetra.sessionapi.info.ServerInfo;
import com.taldetra.sessionapi.info.WpsVersion;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.InfoResponse;

public class InfoHandler extends Handler {
    public InfoHandler(HttpWpsSession wpsSession, HttpClient httpClient) {
        super(wpsSession, httpClient);
    }

    public OperatingSystemInfo getOperatingSystemInfo() {
        // All three getters read the same InfoResponse type; only the convert method they call
        // differs.
        InfoResponse resp = httpClient.executeGetJson(
            httpClient.url("info"),
            httpClient.readResponseAs(InfoResponse.class)
        );

        return resp.convertToOsInfo();
    }

    public WpsVersion getWpsVersion() {
        InfoResponse resp = httpClient.executeGetJson(
            httpClient.url("info"),
            httpClient.readResponseAs(InfoResponse.class)
        );

        return resp.convertToWpsVersion();
    }

    public ServerInfo getServerInfo() {
        InfoResponse resp = httpClient.executeGetJson(
            httpClient.url("info"),
            httpClient.readResponseAs(InfoResponse.class)
        );

        return resp.convertToServerInfo();
    }
}
