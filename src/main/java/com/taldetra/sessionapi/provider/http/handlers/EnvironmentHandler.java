/*
 * Reads and sets session environment values over HTTP: environment variables, locale validity,
 * working directory and charset. JSON is used only for the variable map. The directory and charset
 * travel as plain text, and locale checks yield a boolean. Each call is a single request, and no
 * state is kept here.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.type.TypeFactory;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.environment.SetCurrentDirectoryInvalidPathException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EnvironmentHandler extends Handler {
  public EnvironmentHandler(HttpWpsSession session, HttpClient httpClient) {
    super(session, httpClient);
  }

  public List<NameValuePair> getEnvironmentVariables() {
    // The JSON object is read as a String-to-String map, and each entry becomes a NameValuePair in
    // the map's iteration order.
    return httpClient
        .executeGetJson(httpClient.url("envars"),
            httpClient.<Map<String, String>>readResponseAs(
                TypeFactory.defaultInstance().constructMapLikeType(Map.class, String.class, String.class)))
        .entrySet().stream().map(entry -> new NameValuePair(entry.getKey(), entry.getValue()))
        .collect(Collectors.toList());
  }

  public boolean isValidLocale(String localeName) {
    // The locale name forms one path segment, so "en_US" queries ".../locale/en_US";
    // executeGetCheckExists supplies the boolean.
    return httpClient.executeGetCheckExists(httpClient.urlBuilder("locale").addPathSegment(localeName).build());
  }

  public String getCurrentWorkingDirectory() {
    return httpClient.executeGetText(httpClient.url("cwd"), httpClient::readTextPlain);
  }

  public void setCurrentWorkingDirectory(String directoryPath)
      throws SetCurrentDirectoryInvalidPathException {
    // The path is sent as a text PUT body rather than as a URL segment, so separators in it need
    // no path escaping.
    httpClient.executePutText(httpClient.url("cwd"), directoryPath, httpClient::discardResponse);
  }

  public String getCharset() {
    return httpClient.executeGetText(httpClient.url("charset"), httpClient::readTextPlain);
  }
}
