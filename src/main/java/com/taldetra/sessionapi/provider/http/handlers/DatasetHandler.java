/*
 * Maps dataset operations onto REST calls under a "datasets" resource. Opening posts a request and
 * wraps the returned id in a handle, and URL helpers then append segments such as "metadata",
 * "records", "nobs" or "countobs" to that id. Alongside the server state, filterMap holds the
 * current filter for each open handle. The open methods register an empty filter,
 * setDatasetFilterCondition replaces it after a server check, record reads attach it as a query
 * parameter, and closeDataset drops it. Record data moves as compact msgpack records, while
 * metadata and formatted values use JSON.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.github.fge.jackson.jsonpointer.JsonPointer;
import com.github.fge.jackson.jsonpointer.JsonPointerException;
import com.github.fge.jsonpatch.JsonPatch;
import com.github.fge.jsonpatch.ReplaceOperation;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.InvalidParameterException;
import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.dataset.DatasetFilterInvalidException;
import com.taldetra.sessionapi.dataset.DatasetHandle;
import com.taldetra.sessionapi.dataset.DatasetHandleInvalidException;
import com.taldetra.sessionapi.dataset.DatasetInfo;
import com.taldetra.sessionapi.dataset.DatasetOpenMode;
import com.taldetra.sessionapi.dataset.DatasetReadException;
import com.taldetra.sessionapi.dataset.DatasetReadOnlyException;
import com.taldetra.sessionapi.dataset.DatasetRecordCountException;
import com.taldetra.sessionapi.dataset.DatasetRecordCounter;
import com.taldetra.sessionapi.dataset.DatasetRecordInfo;
import com.taldetra.sessionapi.dataset.DatasetRecordNotFoundException;
import com.taldetra.sessionapi.dataset.DatasetValuesInvalidException;
import com.taldetra.sessionapi.dataset.DatasetWriteException;
import com.taldetra.sessionapi.dataset.LibraryMemberNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryMemberOpenException;
import com.taldetra.sessionapi.dataset.LibraryMemberType;
import com.taldetra.sessionapi.dataset.LibraryNotFoundException;
import com.taldetra.sessionapi.dataset.LibraryReadException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.CompactRecords;
import com.taldetra.sessionapi.provider.http.messages.DatasetInfoResponse;
import com.taldetra.sessionapi.provider.http.messages.GetValueResponse;
import com.taldetra.sessionapi.provider.http.messages.IdResponse;
import com.taldetra.sessionapi.provider.http.messages.LibraryMemberInfoResponse;
import com.taldetra.sessionapi.provider.http.messages.OpenDatasetRequest;
import com.taldetra.sessionapi.system.UnsupportedWpsOperationException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("Duplicates")
public class DatasetHandler extends Handler {
  /**
   * Keyed by the handle id string. A value of "" means no filter. A missing key means the handle
   * was not opened by this handler or has been closed, and record reads and
   * setDatasetFilterCondition reject such a handle as invalid.
   */
  private final Map<String, String> filterMap = new HashMap<>();

  /**
   * Wraps the server-assigned dataset id; toString returns it, and that string is the filterMap
   * key.
   */
  private static class DatasetHandleImpl implements DatasetHandle {
    public final String id;

    public DatasetHandleImpl(final String id) {
      this.id = id;
    }

    @Override
    public String toString() {
      return this.id;
    }
  }

  public DatasetHandler(HttpWpsSession session, HttpClient httpClient) {
    super(session, httpClient);
  }

  private HttpUrl datasetUrl(final DatasetHandle dataset) {
    // Every URL helper goes through this cast, so a handle not created by openDataset or
    // openEncryptedDataset throws ClassCastException.
    return httpClient.urlBuilder("datasets").addPathSegment(((DatasetHandleImpl) dataset).id).build();
  }

  private HttpUrl datasetMetadataUrl(final DatasetHandle dataset) {
    // Rebuilding from datasetUrl keeps each derived URL a child of the dataset path, e.g.
    // ".../<id>/metadata".
    return datasetUrl(dataset).newBuilder().addPathSegment("metadata").build();
  }

  private HttpUrl datasetRecordsUrl(final DatasetHandle dataset) {
    return datasetUrl(dataset).newBuilder().addPathSegment("records").build();
  }

  private HttpUrl datasetRecordUrl(final DatasetHandle dataset, long recordNumber) {
    // The record number is written in decimal as its own segment, so record 42 becomes
    // ".../records/42".
    return datasetUrl(dataset).newBuilder().addPathSegment("records").addPathSegment(Long.toString(recordNumber))
        .build();
  }

  private HttpUrl datasetRecordCountUrl(final DatasetHandle dataset) {
    return datasetUrl(dataset).newBuilder().addPathSegment("nobs").build();
  }

  private HttpUrl datasetDeletedRecordCountUrl(final DatasetHandle dataset) {
    return datasetUrl(dataset).newBuilder().addPathSegment("delobs").build();
  }

  private HttpUrl datasetRecordCounterResetUrl(final DatasetHandle dataset) {
    return datasetUrl(dataset).newBuilder().addPathSegment("countobs").addPathSegment("reset").build();
  }

  /**
   * Both limits travel as query parameters, so timeout 500 and batchsize 1000 give
   * ".../countobs?timeout=500&batchsize=1000".
   */
  private HttpUrl datasetRecordCounterUrl(final DatasetHandle dataset, long timeout, long batchsize) {
    return datasetUrl(dataset).newBuilder().addPathSegment("countobs")
        .addQueryParameter("timeout", Long.toString(timeout)).addQueryParameter("batchsize", Long.toString(batchsize))
        .build();
  }

  public boolean isDatasetEncrypted(final String libref, final String datasetName) throws
      UnsupportedWpsOperationException, LibraryReadException {
    try {
      // The member segment is the dataset name plus ".DATA", taken from the enum constant's name,
      // e.g. "CLASS.DATA".
      final HttpUrl url = httpClient.urlBuilder("libraries").addPathSegment(libref).addPathSegment("members")
          .addPathSegment(datasetName + "." + LibraryMemberType.DATA.name()).build();
      return httpClient.executeGetJson(url, httpClient.readResponseAs(LibraryMemberInfoResponse.class)).encrypted;
    } catch (LibraryMemberNotFoundException e) {
      return false;
    }
  }

  public DatasetInfo getDatasetInfo(DatasetHandle dataset) throws DatasetHandleInvalidException {
    return httpClient.executeGetJson(datasetMetadataUrl(dataset), httpClient.readResponseAs(DatasetInfoResponse.class))
        .convert();
  }

  public long getDatasetRecordCount(DatasetHandle dataset) throws DatasetHandleInvalidException {
    final Request request = httpClient.defaultRequestBuilder().url(datasetRecordCountUrl(dataset)).get().build();

    try {
      // getTotalCount reads the count from the response. A DatasetRecordCountException is caught
      // and reported as -1, while an invalid handle still propagates.
      return httpClient.execute(request, httpClient::getTotalCount);
    } catch (DatasetRecordCountException e) {
      return -1;
    }
  }

  public long getDatasetDeletedRecordCount(DatasetHandle dataset) throws DatasetHandleInvalidException {
    final Request request = httpClient.defaultRequestBuilder().url(datasetDeletedRecordCountUrl(dataset)).get().build();
    // Unlike getDatasetRecordCount, nothing is caught here.
    return httpClient.execute(request, httpClient::getTotalCount);
  }

  /**
   * An inner class, so it can reuse the enclosing handler's httpClient and URL helpers. It holds
   * only the handle and the finished flag from the latest response.
   */
  private class DatasetRecordCounterImpl implements DatasetRecordCounter {
    private final DatasetHandle dataset;
    private boolean finished = false;

    public DatasetRecordCounterImpl(final DatasetHandle dataset) {
      this.dataset = dataset;
    }

    @Override
    public long countRecords(long timeout, long batchsize) throws InvalidParameterException {
      long n = 0;
      // Each call issues one GET with the caller's timeout and batch size and returns the server's
      // "count" field.
      JsonNode node = httpClient.executeGetJson(datasetRecordCounterUrl(dataset, timeout, batchsize),
          httpClient.readResponseAs(JsonNode.class));
      // A non-object body leaves n at 0 and finished unchanged, so a caller that polls until
      // isFinished keeps polling.
      if (node.isObject()) {
        n = node.get("count").asLong();
        finished = node.get("isFinished").asBoolean();
      }

      return n;
    }

    @Override
    public boolean isFinished() {
      // Reflects only the last countRecords response, and stays false until one reports isFinished
      // true.
      return finished;
    }
  }

  public DatasetRecordCounter getDatasetRecordCounter(DatasetHandle dataset)
      throws UnsupportedWpsOperationException, DatasetHandleInvalidException
  {
    // An empty POST to countobs/reset must succeed before a counter is handed out; checkExists
    // turns the reply into a boolean.
    boolean success = httpClient.executePostJson(datasetRecordCounterResetUrl(dataset), new byte[0],
        httpClient::checkExists);
    // A false reply is treated as an unknown dataset. The cause is null because no exception was
    // raised.
    if (!success) throw new DatasetHandleInvalidException("Unknown dataset: " + dataset.toString(), null);

    return new DatasetRecordCounterImpl(dataset);
  }

  public List<String> getDatasetFormattedRecords(DatasetHandle dataset, long recordNumber, long numberOfRecords)
      throws DatasetHandleInvalidException, DatasetReadException
  {
    // A null lookup means the handle was never registered or has been closed, and it is rejected
    // before any request is sent.
    String filterExpression = filterMap.get(dataset.toString());
    if (filterExpression == null) {
      throw new DatasetHandleInvalidException("Unknown dataset: " + dataset.toString(), null);
    }

    // offset is the starting record number and limit the count, so recordNumber 10 and
    // numberOfRecords 5 give "offset=10&limit=5". A filter parameter follows only when a non-empty
    // filter is stored.
    final HttpUrl.Builder url = datasetRecordsUrl(dataset).newBuilder()
        .addQueryParameter("offset", Long.toString(recordNumber))
        .addQueryParameter("limit", Long.toString(numberOfRecords));
    if (!filterExpression.isEmpty()) {
      url.addQueryParameter("filter", filterExpression);
    }

    // The JSON Accept header selects formatted output; getDatasetRawRecords uses the same URL with
    // the compact msgpack type.
    final Request request = httpClient.defaultRequestBuilder().url(url.build())
        .addHeader("Accept", "application/json").get().build();
    // The body is read as a list of strings through TypeFactory, since a generic list type has no
    // class literal.
    return httpClient.execute(request, httpClient.readResponseAs(
        TypeFactory.defaultInstance().constructCollectionLikeType(List.class, String.class)));
  }

  public DatasetRecordInfo getDatasetRawRecords(DatasetHandle dataset, long recordNumber, long numberOfRecords)
      throws DatasetHandleInvalidException, DatasetReadException
  {
    // The filter rule matches getDatasetFormattedRecords: a missing entry is an invalid handle,
    // and an empty one adds no filter parameter.
    String filterExpression = filterMap.get(dataset.toString());
    if (filterExpression == null) {
      throw new DatasetHandleInvalidException("Unknown dataset: " + dataset.toString(), null);
    }

    final HttpUrl.Builder url = datasetRecordsUrl(dataset).newBuilder()
        .addQueryParameter("offset", Long.toString(recordNumber))
        .addQueryParameter("limit", Long.toString(numberOfRecords));
    if (!filterExpression.isEmpty()) {
      url.addQueryParameter("filter", filterExpression);
    }

    // This Accept value asks for compact msgpack records, which are decoded into CompactRecords
    // rather than JSON.
    final Request request = httpClient.defaultRequestBuilder().url(url.build())
        .addHeader("Accept", "application/prs.wpl-compact-msgpack-records").get().build();
    final CompactRecords records = httpClient.execute(request, httpClient.readResponseAs(CompactRecords.class));
    // When both the char and num arrays are empty, null is returned instead of a converted empty
    // result, so callers must check for null.
    if (records.chars.length == 0 && records.nums.length == 0) return null;

    return records.convert();
  }

  /**
   * The raw value travels as a query parameter, e.g. num 1.5 for column 3 gives
   * ".../metadata/fields/num/3?value=1.5".
   */
  private String getDatasetFormattedValue(final DatasetHandle dataset, final String fieldType, long column,
      final String value) {
    // fieldType is "num" or "char" from the two public wrappers below, and the column follows it
    // as a decimal segment.
    final Request request = httpClient
        .defaultRequestBuilder()
        .url(datasetMetadataUrl(dataset).newBuilder().addPathSegment("fields").addPathSegment(fieldType)
            .addPathSegment(Long.toString(column)).addQueryParameter("value", value).build())
        .addHeader("Accept", "application/json").get().build();
    // The GetValueResponse is converted to the formatted string that both wrappers return.
    return httpClient.execute(request, httpClient.readResponseAs(GetValueResponse.class)).convert();
  }

  public String getDatasetFormattedNum(final DatasetHandle dataset, double value, long column)
      throws DatasetHandleInvalidException, DatasetReadException {
    // Double.toString decides the text sent, so 1.5 goes as "1.5" but ten million goes in
    // scientific form as "1.0E7".
    return getDatasetFormattedValue(dataset, "num", column, Double.toString(value));
  }

  public String getDatasetFormattedChar(DatasetHandle dataset, String value, long column)
      throws DatasetHandleInvalidException, DatasetReadException {
    // The char value is sent as the query value unchanged, apart from the URL encoding OkHttp
    // applies.
    return getDatasetFormattedValue(dataset, "char", column, value);
  }

  public void addDatasetRecords(final DatasetHandle dataset, double[] nums, String[] chars)
      throws DatasetHandleInvalidException, DatasetWriteException,
             DatasetReadOnlyException, DatasetValuesInvalidException {
    // nums and chars fill one CompactRecords, which is msgpack-encoded into the POST body with the
    // plural records media type.
    final CompactRecords records = new CompactRecords();
    records.chars = chars;
    records.nums = nums;
    final Request request = httpClient.defaultRequestBuilder().url(datasetRecordsUrl(dataset))
        .post(RequestBody.create(httpClient.encodeMsgpack(records), HttpClient.MEDIA_TYPE_COMPACT_MSGPACK_RECORDS))
        .build();
    // Any response body is discarded, so nothing is returned.
    httpClient.execute(request, httpClient::discardResponse);
  }

  public boolean updateDatasetRecord(final DatasetHandle dataset, long recordNumber, double[] nums, String[] chars)
      throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException,
             DatasetValuesInvalidException
  {
    final CompactRecords records = new CompactRecords();
    records.chars = chars;
    records.nums = nums;
    // A PUT to the single-record URL carries the new values, using the singular record media type
    // rather than the plural one used by addDatasetRecords.
    final Request request = httpClient.defaultRequestBuilder().url(datasetRecordUrl(dataset, recordNumber))
        .put(RequestBody.create(httpClient.encodeMsgpack(records), HttpClient.MEDIA_TYPE_COMPACT_MSGPACK_RECORD))
        .build();
    // The result is whatever checkExists reports for the response.
    return httpClient.execute(request, httpClient::checkExists);
  }

  public boolean deleteDatasetRecord(DatasetHandle dataset, long recordNumber)
      throws DatasetHandleInvalidException, DatasetWriteException, DatasetReadOnlyException
  {
    try {
      httpClient.executeDelete(datasetRecordUrl(dataset, recordNumber));
    } catch (DatasetRecordNotFoundException e) {
      return false;
    }
    return true;
  }

  public void setDatasetLabel(final DatasetHandle dataset, final String label)
      throws DatasetHandleInvalidException, DatasetReadOnlyException {
    try {
      // The label change is a one-operation JSON Patch that replaces "/label" on the metadata
      // resource.
      JsonPatch patch = new JsonPatch(Collections.singletonList(new ReplaceOperation(
          new JsonPointer("/label"), new TextNode(label))));
      httpClient.executePatchJson(datasetMetadataUrl(dataset), patch, httpClient::discardResponse);
    } catch (JsonPointerException e) {
      throw new WpsSessionException(e);
    }
  }

  public void setDatasetFilterCondition(DatasetHandle dataset, String whereClause)
      throws UnsupportedWpsOperationException, DatasetHandleInvalidException, DatasetFilterInvalidException {
    // Filters can be set only on a registered handle, so a closed or foreign handle fails here
    // before any request is sent.
    if (!filterMap.containsKey(dataset.toString()))
      throw new DatasetHandleInvalidException("Unknown dataset: " + dataset.toString(), null);
    // null is stored as "", so passing null clears the filter and later reads omit the filter
    // parameter.
    if (whereClause == null) whereClause = "";

    if (!whereClause.isEmpty()) {
      // Fetch a single record so the server validates the filter before it is stored
      final HttpUrl.Builder url = datasetRecordsUrl(dataset).newBuilder()
          .addQueryParameter("offset", "0")
          .addQueryParameter("limit", "1")
          .addQueryParameter("filter", whereClause);

      final Request request = httpClient.defaultRequestBuilder().url(url.build())
          .addHeader("Accept", "application/prs.wpl-compact-msgpack-records").get().build();
      // The decoded records are discarded; only whether the request completes matters.
      httpClient.execute(request, httpClient.readResponseAs(CompactRecords.class));
    }

    // The filter is stored after the probe, so if execute throws, the previous filter stays in
    // place.
    filterMap.put(dataset.toString(), whereClause);
  }

  public DatasetHandle openDataset(final String libref, final String datasetName, final DatasetOpenMode mode)
      throws UnsupportedWpsOperationException, LibraryNotFoundException, LibraryReadException,
             LibraryMemberOpenException, LibraryMemberNotFoundException {
    final OpenDatasetRequest request = new OpenDatasetRequest();
    request.library = libref;
    request.member = datasetName;
    request.mode = OpenDatasetRequest.OpenMode.convert(mode);

    final DatasetHandleImpl handle = new DatasetHandleImpl(httpClient
        .executePostJson(httpClient.url("datasets"), request, httpClient.readResponseAs(IdResponse.class)).convert());
    // Registering an empty filter lets record reads on the new handle proceed without a call to
    // setDatasetFilterCondition.
    filterMap.put(handle.toString(), "");
    return handle;
  }

  @SuppressWarnings("RedundantThrows")
  public DatasetHandle openEncryptedDataset(String libref, String datasetName, DatasetOpenMode mode,
      String encryptionKey, String encryptionMethod)
      throws UnsupportedWpsOperationException, LibraryNotFoundException, LibraryReadException,
             LibraryMemberOpenException, LibraryMemberNotFoundException {
    final OpenDatasetRequest request = new OpenDatasetRequest();
    request.library = libref;
    request.member = datasetName;
    request.mode = OpenDatasetRequest.OpenMode.convert(mode);
    // Works like openDataset, except that the encryption method and key travel in the open request
    // body.
    request.encryptionMethod = encryptionMethod;
    request.encryptionKey = encryptionKey;

    final DatasetHandleImpl handle = new DatasetHandleImpl(httpClient
        .executePostJson(httpClient.url("datasets"), request, httpClient.readResponseAs(IdResponse.class)).convert());
    // Registered the same way as in openDataset, so filters and record reads work on encrypted
    // handles too.
    filterMap.put(handle.toString(), "");
    return handle;
  }

  public void closeDataset(DatasetHandle dataset) {
    httpClient.executeDelete(datasetUrl(dataset));
    // The filter is dropped after the DELETE. If executeDelete throws, the entry stays and this
    // handler still treats the handle as open.
    filterMap.remove(dataset.toString());
  }
}
