/*
 * Reads and clears the session's listing output over HTTP. Counts come from HEAD requests whose
 * total is read by getTotalCount. Pages are fetched from "listing" by pageOffset and pageLimit,
 * and geometry entries from "listing/geometries" by offset and limit. Each response list is
 * converted element by element.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.type.TypeFactory;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.listing.ListingFileGeometryInfo;
import com.taldetra.sessionapi.listing.ListingFilePage;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.ListingGeometryResponse;
import com.taldetra.sessionapi.provider.http.messages.ListingPageResponse;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.Request;

public class ListingHandler extends Handler {
    public ListingHandler(HttpWpsSession wpsSession, HttpClient httpClient) {
        super(wpsSession, httpClient);
    }

    public long getListingFilePageCount() {
        // HEAD carries no body, so the page count is taken from the response through
        // getTotalCount.
        return httpClient.executeHead(
            httpClient.urlBuilder("listing").build(),
            httpClient::getTotalCount
        );
    }

    public long getListingFileGeometryCount() {
        return httpClient.executeHead(
            httpClient.urlBuilder("listing/geometries").build(),
            httpClient::getTotalCount
        );
    }

    public ListingFilePage getListingFilePage(long pageOffset) {
        TypeFactory tf = TypeFactory.defaultInstance();
        // Asks for a window of one page starting at pageOffset; pageOffset 4 gives
        // listing?pageOffset=4&pageLimit=1.
        Request request = httpClient.defaultRequestBuilder()
            .url(httpClient.urlBuilder("listing")
                .addQueryParameter("pageOffset", Long.toString(pageOffset))
                .addQueryParameter("pageLimit", "1") // Retrieve only one page
                .build())
            .addHeader("Accept", "application/json")
            .get()
            .build();

        List<ListingPageResponse> pages = httpClient.execute(
            request,
            httpClient.readResponseAs(
                tf.constructCollectionLikeType(List.class, ListingPageResponse.class)
            )
        );

        // An empty response list yields null; otherwise only the first page is converted.
        return pages.isEmpty() ? null : pages.get(0).convert();
    }

    public List<ListingFilePage> getListingFilePages(long start, int count) {
        TypeFactory tf = TypeFactory.defaultInstance();
        // getListingFilePages(10, 5) requests listing?pageOffset=10&pageLimit=5.
        Request request = httpClient.defaultRequestBuilder()
            .url(httpClient.urlBuilder("listing")
                .addQueryParameter("pageOffset", Long.toString(start))
                .addQueryParameter("pageLimit", Integer.toString(count))
                .build())
            .addHeader("Accept", "application/json")
            .get()
            .build();

        List<ListingPageResponse> pages = httpClient.execute(
            request,
            httpClient.readResponseAs(
                tf.constructCollectionLikeType(List.class, ListingPageResponse.class)
            )
        );

        // As with the single-page call, an empty result returns null rather than an empty list, so
        // callers must check for null.
        return pages.isEmpty() ? null :
            pages.stream()
            .map(ListingPageResponse::convert)
            .collect(Collectors.toList());
    }

    public List<ListingFileGeometryInfo> getListingFileGeometryInfo(int offset, int limit) {
        TypeFactory tf = TypeFactory.defaultInstance();
        // This endpoint uses the parameter names offset and limit and, unlike the page calls,
        // sends no Accept header; the int arguments are widened to long only for formatting.
        Request request = httpClient.defaultRequestBuilder()
            .url(httpClient.urlBuilder("listing/geometries")
                .addQueryParameter("offset", Long.toString(offset))
                .addQueryParameter("limit", Long.toString(limit))
                .build())
            .get()
            .build();
        return httpClient.execute(
            request,
            httpClient.<List<ListingGeometryResponse>>readResponseAs(
                tf.constructCollectionLikeType(List.class, ListingGeometryResponse.class)
            )
        ).stream()
        .map(ListingGeometryResponse::convert)
        .collect(Collectors.toList());
    }

    public void clearListingFile() {
        // Clearing is a DELETE of the whole listing resource, with no page range sent.
        httpClient.executeDelete(httpClient.url("listing"));
    }
}
