/*
 * Fetches the session's licence details with one GET on "license", reads the JSON into
 * GetLicenseResponse and converts it to LicenseInfo, sending a fresh request on every call.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.license.LicenseInfo;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.GetLicenseResponse;

public class LicenseHandler extends Handler {
    public LicenseHandler(HttpWpsSession wpsSession, HttpClient httpClient) {
        super(wpsSession, httpClient);
    }

    public LicenseInfo getLicenseInfo() {
        GetLicenseResponse r = httpClient.executeGetJson(
            httpClient.url("license"),
            httpClient.readResponseAs(GetLicenseResponse.class)
        );
        return r.convert();
    }
}
