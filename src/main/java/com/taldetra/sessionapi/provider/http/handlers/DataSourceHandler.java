/*
 * Lists the data sources the server reports: a GET on "datasources" is read as a JSON array of
 * response messages, and each is converted to a DataSourceInfo in the order received.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.type.TypeFactory;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.datasources.DataSourceInfo;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.DataSourceResponse;

import java.util.List;
import java.util.stream.Collectors;

public class DataSourceHandler extends Handler {
  public DataSourceHandler(HttpWpsSession session, HttpClient httpClient) {
    super(session, httpClient);
  }

  public List<DataSourceInfo> getDataSourceInfo() {
    return httpClient
        .executeGetJson(httpClient.urlBuilder("datasources").build(),
            httpClient.<List<DataSourceResponse>>readResponseAs(
                TypeFactory.defaultInstance().constructCollectionLikeType(List.class, DataSourceResponse.class)))
        .stream().map(DataSourceResponse::convert).collect(Collectors.toList());
  }
}
