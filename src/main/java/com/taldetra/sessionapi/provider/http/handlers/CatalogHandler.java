/*
 * Translates catalog operations into REST calls on a "catalogs" resource through the shared HTTP
 * client. Opening a catalog posts a request and wraps the returned id in a handle. Every later
 * call casts that handle back to read the id and builds a URL under it, so only handles produced
 * by openCatalog may be passed in. Reads turn JSON message objects into API types, while delete
 * and rename address a single entry by a "name.type" path segment. No state is kept here between
 * calls; the server holds the open catalog until closeCatalog deletes it.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.github.fge.jackson.jsonpointer.JsonPointer;
import com.github.fge.jackson.jsonpointer.JsonPointerException;
import com.github.fge.jsonpatch.JsonPatch;
import com.github.fge.jsonpatch.ReplaceOperation;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.catalog.CatalogEntryDeleteException;
import com.taldetra.sessionapi.catalog.CatalogEntryInfo;
import com.taldetra.sessionapi.catalog.CatalogEntryRenameException;
import com.taldetra.sessionapi.catalog.CatalogHandle;
import com.taldetra.sessionapi.catalog.CatalogHandleInvalidException;
import com.taldetra.sessionapi.catalog.CatalogInfo;
import com.taldetra.sessionapi.catalog.CatalogOpenMode;
import com.taldetra.sessionapi.catalog.CatalogReadException;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.CatalogEntryInfoResponse;
import com.taldetra.sessionapi.provider.http.messages.CatalogInfoResponse;
import com.taldetra.sessionapi.provider.http.messages.IdResponse;
import com.taldetra.sessionapi.provider.http.messages.OpenCatalogRequest;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;

public class CatalogHandler extends Handler {
  /**
   * Carries the server-assigned catalog id, and toString exposes the same id.
   */
  private static class CatalogHandleImpl implements CatalogHandle {
    public final String id;

    public CatalogHandleImpl(final String id) {
      this.id = id;
    }

    @Override
    public String toString() {
      return this.id;
    }
  }

  public CatalogHandler(HttpWpsSession session, HttpClient httpClient) {
    super(session, httpClient);
  }

  private HttpUrl catalogUrl(final CatalogHandle catalog) {
    // The cast throws ClassCastException for any CatalogHandle that openCatalog did not create;
    // the two helpers below rely on the same cast.
    return httpClient.urlBuilder("catalogs").addPathSegment(((CatalogHandleImpl) catalog).id).build();
  }

  private HttpUrl catalogEntriesUrl(final CatalogHandle catalog) {
    return httpClient.urlBuilder("catalogs").addPathSegment(((CatalogHandleImpl) catalog).id)
        .addPathSegment("entries").build();
  }

  /**
   * Name and type are joined with a dot into one path segment, so entry "A" of type "B" becomes
   * ".../entries/A.B". OkHttp percent-encodes characters such as "/" inside that segment.
   */
  private HttpUrl catalogEntryUrl(final CatalogHandle catalog, final String name, final String type) {
    return httpClient.urlBuilder("catalogs").addPathSegment(((CatalogHandleImpl) catalog).id)
        .addPathSegment("entries").addPathSegment(name + "." + type).build();
  }

  public CatalogInfo getCatalogInfo(CatalogHandle catalog)
      throws CatalogHandleInvalidException, CatalogReadException {
    return httpClient.executeGetJson(catalogUrl(catalog), httpClient.readResponseAs(CatalogInfoResponse.class))
        .convert();
  }

  public List<CatalogEntryInfo> getCatalogEntries(CatalogHandle catalog)
      throws CatalogHandleInvalidException, CatalogReadException {
    // Type erasure leaves no class literal for a list of CatalogEntryInfoResponse, so Jackson's
    // TypeFactory describes the element type. Each parsed element is then converted in order.
    return httpClient.executeGetJson(catalogEntriesUrl(catalog), httpClient.<List<CatalogEntryInfoResponse>>readResponseAs(
        TypeFactory.defaultInstance().constructCollectionLikeType(List.class, CatalogEntryInfoResponse.class)))
        .stream().map(CatalogEntryInfoResponse::convert).collect(Collectors.toList());
  }

  public CatalogHandle openCatalog(String libref, String catalogName, CatalogOpenMode mode)
      throws LibraryNotFoundException, LibraryReadException, LibraryMemberOpenException,
      LibraryMemberNotFoundException {
    final OpenCatalogRequest request = new OpenCatalogRequest();
    request.library = libref;
    request.member = catalogName;
    // The API open mode is mapped onto the request message's own enum before serializing.
    request.mode = OpenCatalogRequest.OpenMode.convert(mode);

    // The response carries only the new id, which becomes the handle that every other method here
    // takes.
    return new CatalogHandleImpl(httpClient.executePostJson(
        httpClient.url("catalogs"), request, httpClient.readResponseAs(IdResponse.class)).convert());
  }

  public void closeCatalog(CatalogHandle catalog) {
    httpClient.executeDelete(catalogUrl(catalog));
  }

  public void deleteCatalogEntry(CatalogHandle catalog, String entryName, String entryType)
      throws CatalogHandleInvalidException, CatalogEntryDeleteException {
    httpClient.executeDelete(catalogEntryUrl(catalog, entryName, entryType));
  }

  public void renameCatalogEntry(CatalogHandle catalog, String entryName, String newName,
      String entryType) throws CatalogHandleInvalidException, CatalogEntryRenameException {
    try {
      // The rename is a JSON Patch with one replace operation on "/name", sent to the URL built
      // from the old entry name.
      JsonPatch patch = new JsonPatch(Collections.singletonList(new ReplaceOperation(
          new JsonPointer("/name"), new TextNode(newName))));
      httpClient.executePatchJson(catalogEntryUrl(catalog, entryName, entryType),
          patch, httpClient::discardResponse);
    } catch (JsonPointerException e) {
      throw new WpsSessionException(e);
    }
  }
}
