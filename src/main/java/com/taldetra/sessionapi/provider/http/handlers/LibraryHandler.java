/*
 * Manages libraries and their members in the session over REST paths under "libraries": listing
 * and reading library info, checking, listing, renaming and deleting members, and assigning or
 * removing libraries. Libraries are addressed as libraries/<name> and members as
 * libraries/<lib>/members/<member>.<TYPE>, both built by the two URL helpers. Member delete and
 * rename turn not-found errors into their own exception types, rewriting the error extensions so
 * they describe the member. They pass every other session error through
 * httpClient.suppressException.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.github.fge.jackson.jsonpointer.JsonPointer;
import com.github.fge.jackson.jsonpointer.JsonPointerException;
import com.github.fge.jsonpatch.JsonPatch;
import com.github.fge.jsonpatch.ReplaceOperation;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.dataset.LibraryAssignException;
import com.taldetra.sessionapi.dataset.LibraryEngineInvalidException;
import com.taldetra.sessionapi.dataset.LibraryInUseException;
import com.taldetra.sessionapi.dataset.LibraryInfo;
import com.taldetra.sessionapi.dataset.LibraryIsSystemException;
import com.taldetra.sessionapi.dataset.LibraryLocationInvalidException;
import com.taldetra.sessionapi.dataset.LibraryMemberDeleteException;
import com.taldetra.sessionapi.dataset.LibraryMemberInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberRenameException;
import com.taldetra.sessionapi.dataset.LibraryMemberType;
import com.taldetra.sessionapi.dataset.LibraryNameInvalidException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.AssignLibraryRequest;
import com.taldetra.sessionapi.provider.http.messages.LibraryInfoResponse;
import com.taldetra.sessionapi.provider.http.messages.LibraryMemberInfoResponse;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;

public class LibraryHandler extends Handler {
    public LibraryHandler(HttpWpsSession wpsSession, HttpClient httpClient) {
        super(wpsSession, httpClient);
    }

    /**
     * The name goes in as one percent-encoded segment; assign and unassign use this helper.
     */
    private HttpUrl libraryUrl(String libraryName) {
        return httpClient.urlBuilder("libraries")
            .addPathSegment(libraryName)
            .build();
    }

    /**
     * Library "work" and member "cars" give libraries/work/members/cars.<TYPE>, where the suffix
     * is the enum constant's name(); the joined string is encoded as one segment.
     */
    private HttpUrl libraryMemberUrl(String libraryName, String memberName, LibraryMemberType type) {
        return httpClient.urlBuilder("libraries")
            .addPathSegment(libraryName)
            .addPathSegment("members")
            .addPathSegment(memberName + "." + type.name())
            .build();
    }

    public boolean doesMemberExist(String library,
                                   String member,
                                   LibraryMemberType type) throws LibraryReadException {
        // A HEAD on the member URL, so no body is transferred; checkExists turns the response into
        // the boolean.
        return httpClient.executeHead(
            libraryMemberUrl(library, member, type),
            httpClient::checkExists
        );
    }

    public List<LibraryInfo> getLibraryInfo() {
        TypeFactory tf = TypeFactory.defaultInstance();
        // The library list arrives as a JSON object keyed by library name, so the result keeps
        // response order and each entry is converted with its key.
        JavaType t = tf.constructMapLikeType(Map.class, String.class, LibraryInfoResponse.class);
        Map<String, LibraryInfoResponse> full = httpClient.executeGetJson(
            httpClient.url("libraries"),
            httpClient.readResponseAs(t)
        );

        return full.entrySet().stream()
            .map(e -> e.getValue().convert(e.getKey()))
            .collect(Collectors.toList());
    }

    public LibraryInfo getLibraryInfo(String libraryName) {
        try {
            // addPathSegments splits the name on '/', unlike libraryUrl, which keeps it as one
            // segment.
            LibraryInfoResponse result = httpClient.executeGetJson(
                httpClient.urlBuilder("libraries")
                    .addPathSegments(libraryName)
                    .build(),
                httpClient.readResponseAs(LibraryInfoResponse.class)
            );
            // Unlike the fileref lookup, the name is passed to convert exactly as given, with no
            // case change.
            return result.convert(libraryName);
        } catch (LibraryNotFoundException e) {
            // A missing library returns null instead of throwing; other errors still propagate.
            return null;
        }
    }

    public List<LibraryMemberInfo> getLibraryMemberInfo(String libraryName) throws LibraryReadException {
        try {
            TypeFactory tf = TypeFactory.defaultInstance();
            // The members endpoint returns a JSON array, read as List<LibraryMemberInfoResponse>
            // through a type built at run time.
            JavaType t = tf.constructCollectionLikeType(List.class, LibraryMemberInfoResponse.class);
            return httpClient.executeGetJson(
                httpClient.urlBuilder("libraries")
                    .addPathSegment(libraryName)
                    .addPathSegment("members")
                    .build(),
                httpClient.<List<LibraryMemberInfoResponse>>readResponseAs(t)
            ).stream()
            .map(LibraryMemberInfoResponse::convert)
            .collect(Collectors.toList());

        } catch (LibraryNotFoundException e) {
            // A missing library gives null rather than an empty list.
            return null;
        }
    }

    public List<LibraryMemberInfo> getLibraryMemberNamesAndTypes(String libraryName) throws LibraryReadException {
        try {
            TypeFactory tf = TypeFactory.defaultInstance();
            JavaType t = tf.constructCollectionLikeType(List.class, LibraryMemberInfoResponse.class);
            // This is the same request as getLibraryMemberInfo plus mode=NAMEANDTYPE, e.g.
            // libraries/work/members?mode=NAMEANDTYPE, with the same response type and converter.
            return httpClient.executeGetJson(
                httpClient.urlBuilder("libraries")
                    .addPathSegment(libraryName)
                    .addPathSegment("members")
                    .addQueryParameter("mode", "NAMEANDTYPE")
                    .build(),
                httpClient.<List<LibraryMemberInfoResponse>>readResponseAs(t)
            ).stream()
            .map(LibraryMemberInfoResponse::convert)
            .collect(Collectors.toList());

        } catch (LibraryNotFoundException e) {
            // A missing library gives null here too.
            return null;
        }
    }

    public void assignLibrary(String libraryName,
                              String path,
                              String engine,
                              String options)
        throws LibraryNameInvalidException,
               LibraryLocationInvalidException,
               LibraryEngineInvalidException,
               LibraryAssignException
    {
        AssignLibraryRequest requestBody = new AssignLibraryRequest();
        requestBody.engineName = engine;
        requestBody.location = path;
        requestBody.optionString = options;

        // PUT libraries/<name> with engineName, location and optionString as JSON; any response
        // body is discarded.
        httpClient.executePutJson(
            libraryUrl(libraryName),
            requestBody,
            httpClient::discardResponse
        );
    }

    public void unassignLibrary(String libraryName)
        throws LibraryNotFoundException,
               LibraryInUseException,
               LibraryIsSystemException
    {
        // A DELETE on libraries/<name>, built with the single-segment helper.
        httpClient.executeDelete(libraryUrl(libraryName));
    }

    public void deleteLibraryMember(String libraryName,
                                    String memberName,
                                    LibraryMemberType type) throws LibraryMemberDeleteException {
        try {
            // The DELETE targets the member URL, and its failures are remapped by the catches
            // below.
            httpClient.executeDelete(libraryMemberUrl(libraryName, memberName, type));
        } catch (LibraryNotFoundException ex) {
            // The caught exception's extensions map is edited and handed to the new exception, so
            // its other keys carry over.
            Map<String, Object> exts = ex.getAllExtensions();
            // For a missing library, the member key is built from the arguments, e.g.
            // "work.cars.<type>" using toString(), and library_name is removed so that only the
            // member is named.
            exts.put("member", libraryName + "." + memberName + "." + type.toString());
            exts.remove("library_name");
            // Both not-found cases get the same reason text, e.g. Failed to delete member
            // "work.cars" (work.cars does not exist), while the original message stays as the
            // exception message.
            exts.put("reason", String.format(
                "Failed to delete member \"%s.%s\" (%s.%s does not exist)",
                libraryName,
                memberName,
                libraryName,
                memberName
            ));
            throw new LibraryMemberDeleteException(ex.getMessage(), exts);
        } catch (LibraryMemberNotFoundException ex) {
            Map<String, Object> exts = ex.getAllExtensions();
            // Here the server's member_name value is moved under the member key rather than
            // rebuilt from the arguments.
            exts.put("member", exts.get("member_name"));
            exts.remove("member_name");
            exts.put("reason", String.format(
                "Failed to delete member \"%s.%s\" (%s.%s does not exist)",
                libraryName,
                memberName,
                libraryName,
                memberName
            ));
            throw new LibraryMemberDeleteException(ex.getMessage(), exts);
        } catch (WpsSessionException ex) {
            // Any other session error is passed with the target class to suppressException, and
            // its result is thrown.
            throw httpClient.suppressException(LibraryMemberDeleteException.class, ex);
        }
    }

    public void renameLibraryMember(
        String libraryName,
        String memberName,
        String newName,
        LibraryMemberType type
    ) throws LibraryMemberRenameException {
        try {
            // The rename is a JSON Patch with one replace of /name; newName "cars2" sends
            // [{"op":"replace","path":"/name","value":"cars2"}] to the member URL.
            JsonPatch patch = new JsonPatch(Collections.singletonList(
                new ReplaceOperation(
                    new JsonPointer("/name"),
                    new TextNode(newName)
                )
            ));
            httpClient.executePatchJson(
                libraryMemberUrl(libraryName, memberName, type),
                patch,
                httpClient::discardResponse
            );
        } catch (LibraryNotFoundException ex) {
            Map<String, Object> exts = ex.getAllExtensions();
            // Same remapping as in delete, except that the reason says rename and the result is a
            // LibraryMemberRenameException.
            exts.put("member", libraryName + "." + memberName + "." + type.toString());
            exts.remove("library_name");
            exts.put("reason", String.format(
                "Failed to rename member \"%s.%s\" (%s.%s does not exist)",
                libraryName,
                memberName,
                libraryName,
                memberName
            ));
            throw new LibraryMemberRenameException(ex.getMessage(), exts);
        } catch (LibraryMemberNotFoundException ex) {
            Map<String, Object> exts = ex.getAllExtensions();
            exts.put("member", exts.get("member_name"));
            exts.remove("member_name");
            exts.put("reason", String.format(
                "Failed to rename member \"%s.%s\" (%s.%s does not exist)",
                libraryName,
                memberName,
                libraryName,
                memberName
            ));
            throw new LibraryMemberRenameException(ex.getMessage(), exts);
        } catch (JsonPointerException exc) {
            // Raised if the pointer "/name" fails to parse. A throw from one catch clause is not
            // caught by a later sibling clause, so this leaves as a plain WpsSessionException and
            // skips suppressException.
            throw new WpsSessionException(exc);
        } catch (WpsSessionException ex) {
            throw httpClient.suppressException(LibraryMemberRenameException.class, ex);
        }
    }
}
