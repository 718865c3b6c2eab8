/*
 * Lists, reads, assigns and removes file references in the session through REST calls under
 * "filerefs", each one a single HttpClient call. A single reference is addressed as
 * filerefs/<name>. The list call reads a JSON object keyed by name and turns each entry into a
 * FilerefInfo, passing the key to convert.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.fileref.FilerefAccessMethodInvalidException;
import com.taldetra.sessionapi.fileref.FilerefAssignException;
import com.taldetra.sessionapi.fileref.FilerefInUseException;
import com.taldetra.sessionapi.fileref.FilerefInfo;
import com.taldetra.sessionapi.fileref.FilerefNameInvalidException;
import com.taldetra.sessionapi.fileref.FilerefNotFoundException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.AssignFilerefRequest;
import com.taldetra.sessionapi.provider.http.messages.FilerefInfoResponse;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;

public class FilerefHandler extends Handler {
    public FilerefHandler(HttpWpsSession wpsSession, HttpClient httpClient) {
        super(wpsSession, httpClient);
    }

    /**
     * Builds filerefs/<name> with the name as one encoded segment, shared by assign and unassign.
     */
    private HttpUrl filerefUrl(String filerefName) {
        return httpClient.urlBuilder("filerefs")
            .addPathSegment(filerefName)
            .build();
    }

    public List<FilerefInfo> getFilerefInfo() {
        TypeFactory tf = TypeFactory.defaultInstance();
        // Jackson reads an abstract Map type into a LinkedHashMap, so the returned list follows
        // the key order of the response.
        JavaType t = tf.constructMapLikeType(Map.class, String.class, FilerefInfoResponse.class);
        Map<String, FilerefInfoResponse> filerefs = httpClient.executeGetJson(
            httpClient.url("filerefs"),
            httpClient.readResponseAs(t)
        );
        return filerefs.entrySet().stream()
            .map(e -> e.getValue().convert(e.getKey()))
            .collect(Collectors.toList());
    }

    public FilerefInfo getFilerefInfo(String fileref) {
        // addPathSegments splits on '/', so unlike filerefUrl, a name containing slashes becomes
        // several path segments.
        FilerefInfoResponse responseBody = httpClient.executeGetJson(
            httpClient.urlBuilder("filerefs").addPathSegments(fileref).build(),
            httpClient.readResponseAs(FilerefInfoResponse.class)
        );
        // The requested name is upper-cased before conversion, so "myref" yields info labelled
        // "MYREF" whatever case the caller used.
        return responseBody.convert(fileref.toUpperCase());
    }

    public void assignFileref(
        String name,
        String accessMethod,
        String path,
        String options
    ) throws FilerefNameInvalidException,
             FilerefAccessMethodInvalidException,
             FilerefAssignException
    {
        AssignFilerefRequest requestBody = new AssignFilerefRequest();
        requestBody.accessMethod = accessMethod;
        requestBody.location = path;
        requestBody.optionString = options;

        // PUT to filerefs/<name> with accessMethod, location and optionString as the JSON body;
        // the response body is discarded.
        httpClient.executePutJson(
            filerefUrl(name),
            requestBody,
            httpClient::discardResponse
        );
    }

    public void unassignFileref(String name) throws FilerefNotFoundException,
                                                    FilerefInUseException
    {
        httpClient.executeDelete(filerefUrl(name));
    }
}
