/*
 * Wraps an OkHttp client bound to one base URL and bearer token, building authorized requests,
 * encoding bodies as JSON or MessagePack and decoding responses by content type. Each executeX
 * helper builds a request from defaultRequestBuilder and passes it to execute, which runs it
 * synchronously and hands the request and open response to a ResultHandler. Handlers such as
 * checkSuccessful, checkExists and readResponseAs turn the response into a value or throw, with
 * failures going through translateError.
 */
package com.taldetra.connectapi.provider.http.httpclient;

import com.fasterxml.jackson.core.json.JsonWriteFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.github.fge.jsonpatch.JsonPatch;
import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.provider.http.messages.ErrorResponse;
import com.taldetra.sessionapi.system.CommunicationFailureException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.msgpack.jackson.dataformat.MessagePackFactory;

public class HttpClient {
    /**
     * Called by execute while the response is still open; the response is closed as soon as this
     * returns, so a handler must read everything it needs from the body first.
     */
    @FunctionalInterface
    public interface ResultHandler<T> {
        T handleResult(Request request, Response response);
    }

    public static final MediaType MEDIA_TYPE_TEXT_PLAIN = MediaType.parse("text/plain");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    public static final MediaType MEDIA_TYPE_JSON_PATCH = MediaType.parse("application/json-patch+json");

    /**
     * Shared setup for jsonMapper: response fields that the target class lacks are skipped instead
     * of failing the read.
     */
    private static ObjectMapper objectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper;
    }

    /**
     * readResponseAs decodes both of these with msgpackMapper.
     */
    public static final MediaType MEDIA_TYPE_COMPACT_MSGPACK_RECORDS = MediaType.parse("application/prs.wpl-compact-msgpack-records");
    public static final MediaType MEDIA_TYPE_COMPACT_MSGPACK_RECORD = MediaType.parse("application/prs.wpl-compact-msgpack-record");

    /**
     * Used by the two-argument constructor, giving 10 seconds each for connecting, reading and
     * writing.
     */
    private static final long DEFAULT_REQUEST_TIMEOUT = 10;
    private static final TimeUnit DEFAULT_REQUEST_TIMEOUT_UNIT = TimeUnit.SECONDS;

    private final OkHttpClient httpClient;
    private final HttpUrl baseUrl;
    /**
     * Not final, so setBearerToken affects only requests built afterwards. It must be non-null
     * when a request is built, because String.concat rejects null.
     */
    private String bearerToken;

    private final ObjectMapper jsonMapper = objectMapper();
    // Writes NaN and infinities as bare numeric tokens rather than strings
    private final ObjectMapper jsonNumericSpecialMapper =
            JsonMapper.builder()
                    .configure(JsonWriteFeature.WRITE_NAN_AS_STRINGS, false)
                    .build();

    private final ObjectMapper msgpackMapper = new ObjectMapper(new MessagePackFactory());


    public HttpClient(String connectUrl, String bearerToken) {
        this(connectUrl, bearerToken, DEFAULT_REQUEST_TIMEOUT, DEFAULT_REQUEST_TIMEOUT_UNIT);
    }

    public HttpClient(String connectUrl, String bearerToken, long requestTimeout, TimeUnit requestTimeUnit) {
        // HttpUrl.parse returns null for an unparseable URL, so the constructor still succeeds and
        // the problem shows up as a NullPointerException on the first url or urlBuilder call.
        this.baseUrl = HttpUrl.parse(connectUrl);
        this.bearerToken = bearerToken;
        // The one timeout value bounds connecting, reading and writing separately; nothing here
        // bounds the call as a whole.
        this.httpClient = new OkHttpClient().newBuilder().
                connectTimeout(requestTimeout, requestTimeUnit).
                readTimeout(requestTimeout, requestTimeUnit).
                writeTimeout(requestTimeout, requestTimeUnit).build();
    }

    public String bearerToken() {
        return bearerToken;
    }

    public void setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
    }

    /**
     * Asks the server to close by POSTing an empty, untyped body to <base>/close with a
     * connection: close header. A non-2xx reply throws via discardResponse.
     */
    public void shutdown() {
        execute(defaultRequestBuilder().url(url("close"))
                .header("connection", "close")
                .post(RequestBody.create("", null))
                .build(), this::discardResponse);
    }

    /**
     * Walks only the dispatcher's running calls and cancels each whose request tag is a String
     * equal to tag. A cancelled call fails with an IOException, which execute rethrows as
     * CommunicationFailureException.
     */
    public void cancelCall(String tag) {
        for (Call call: httpClient.dispatcher().runningCalls()) {
            String callTag = (String) call.request().tag();
            if (callTag != null && callTag.equals(tag)) {
                call.cancel();
            }
        }
    }

    /**
     * addPathSegments splits parts on '/' and appends each piece, so "sessions/abc" gives
     * <base>/sessions/abc.
     */
    public HttpUrl url(String parts) {
        return urlBuilder(parts).build();
    }

    public HttpUrl.Builder urlBuilder(String parts) {
        return baseUrl.newBuilder().addPathSegments(parts);
    }

    /**
     * Starting point for every request the helpers below send; the Authorization header is rebuilt
     * from the current token each time.
     */
    public Request.Builder defaultRequestBuilder() {
        return new Request.Builder()
                .addHeader("Authorization", "Bearer ".concat(bearerToken));
    }

    /**
     * isSuccessful means a status from 200 to 299. The Void return lets this method be passed
     * directly as a ResultHandler.
     */
    public Void checkSuccessful(Request request, Response response) {
        if (!response.isSuccessful()) {
            throw translateError(request, response);
        }
        return null;
    }

    /**
     * Only an exact Content-Type of application/json or application/msgpack is parsed as an
     * ErrorResponse. A missing header, or one with parameters such as "application/json;
     * charset=utf-8", gets the text report instead. The exception is returned, not thrown, so
     * callers write throw translateError(...).
     */
    public WpsSessionException translateError(Request request, Response response) {
        String contentType = response.header("Content-Type");
        if (contentType == null || (!contentType.equals("application/json") && !contentType.equals("application/msgpack"))) {
            return new WpsSessionException(errorReport(request, response));
        }
        ErrorResponse errorResponse = readResponseAs(response, ErrorResponse.class);
        return errorResponse.convert();
    }

    /**
     * Builds an exception of exceptionClass through its (String, Map) constructor, carrying over
     * the message and only the status extension, and attaches the original as suppressed. If the
     * class has no such constructor, or that constructor throws, the reflection error ends up
     * wrapped in a WpsSessionException.
     */
    public <E extends WpsSessionException> E suppressException(Class<E> exceptionClass, WpsSessionException exception) {
        Map<String, Object> extensions = new HashMap<>();
        Integer status = (Integer) exception.getExtension("status");
        if (status != null) {
            extensions.put("status", status);
        }
        E suppressing;
        try {
            suppressing = exceptionClass.getDeclaredConstructor(String.class, Map.class).newInstance(exception.getMessage(), extensions);
        } catch (Exception e) {
             throw new WpsSessionException(e);
        }
        suppressing.addSuppressed(exception);
        return suppressing;
    }

    public Void discardResponse(Request request, Response response) {
        checkSuccessful(request, response);
        return null;
    }

    /**
     * Maps 2xx to true and 404 to false; any other status becomes a translated exception.
     */
    public boolean checkExists(Request request, Response response) {
        if (response.isSuccessful()) {
            return true;
        } else if (response.code() == 404) {
            return false;
        } else {
            throw translateError(request, response);
        }
    }

    /**
     * A failure other than 409 throws a fixed message without reading the body.
     */
    public boolean checkAccepted(Response response) {
        if (response.isSuccessful()) {
            return true;
        } else if (response.code() == 409) {
            return false;
        } else {
            throw new WpsSessionException("Unexpected failure code");
        }
    }

    /**
     * A missing X-Total-Count header throws NullPointerException, and a non-numeric one throws
     * NumberFormatException.
     */
    public long getTotalCount(Request request, Response response) {
        if (response.isSuccessful()) {
            return Long.parseLong(Objects.requireNonNull(response.header("X-Total-Count")));
        } else {
            throw translateError(request, response);
        }
    }

    /**
     * Runs the call on the calling thread and closes the response once the handler returns or
     * throws. An IOException from sending or closing becomes a CommunicationFailureException,
     * while runtime exceptions from the handler pass through unchanged.
     */
    public <T> T execute(Request request, ResultHandler<T> resultHandler) {
        try (Response response = httpClient.newCall(request).execute()) {
            return resultHandler.handleResult(request, response);
        } catch (IOException e) {
            throw new CommunicationFailureException(e);
        }
    }

    /**
     * Used for JSON POST, PUT and PATCH bodies. Like the two encoders below, it turns a
     * serialization IOException into a WpsSessionException.
     */
    public byte[] encodeJson(Object entity) {
        try {
            return jsonMapper.writeValueAsBytes(entity);
        } catch (IOException e) {
            throw new WpsSessionException("Error serializing request body", e);
        }
    }

    /**
     * The output may contain bare NaN or Infinity tokens, which strict JSON parsers reject.
     */
    public byte[] encodeJsonNumericSpecial(Object entity) {
        try {
            return jsonNumericSpecialMapper.writeValueAsBytes(entity);
        } catch (IOException e) {
            throw new WpsSessionException("Error serializing request body", e);
        }
    }

    public byte[] encodeMsgpack(Object entity) {
        try {
            return msgpackMapper.writeValueAsBytes(entity);
        } catch (IOException e) {
            throw new WpsSessionException("Error serializing request body", e);
        }
    }

    /**
     * Only sets Accept: readResponseAs chooses its decoder from the response's Content-Type, not
     * from this header.
     */
    public <T> T executeGet(HttpUrl url, MediaType accept, ResultHandler<T> resultHandler) {
        return execute(defaultRequestBuilder()
                .url(url)
                .addHeader("Accept", accept.toString())
                .get()
                .build(), resultHandler);
    }

    public <T> T executeGetJson(HttpUrl url, ResultHandler<T> resultHandler) {
        assert MEDIA_TYPE_JSON != null;
        return executeGet(url, MEDIA_TYPE_JSON, resultHandler);
    }

    public <T> T executeGetText(HttpUrl url, ResultHandler<T> resultHandler) {
        assert MEDIA_TYPE_TEXT_PLAIN != null;
        return executeGet(url, MEDIA_TYPE_TEXT_PLAIN, resultHandler);
    }

    /**
     * Sends no Accept header and uses only the status, through checkExists.
     */
    public boolean executeGetCheckExists(HttpUrl url) {
        return execute(defaultRequestBuilder()
                .url(url)
                .get()
                .build(), this::checkExists);
    }

    public <T> T executePost(HttpUrl url, byte[] body, MediaType mediaType, ResultHandler<T> resultHandler) {
        return execute(defaultRequestBuilder()
                .url(url)
                .post(RequestBody.create(body, mediaType))
                .build(), resultHandler);
    }

    public <T> T executePostJson(HttpUrl url, Object body, ResultHandler<T> resultHandler) {
        return executePost(url, encodeJson(body), MEDIA_TYPE_JSON, resultHandler);
    }

    /**
     * The handler's result is dropped, but the handler still runs and can throw, so checking
     * handlers such as discardResponse fit here.
     */
    public <T> void executePostText(HttpUrl url, String body, ResultHandler<T> resultHandler) {
        executePost(url, body.getBytes(StandardCharsets.UTF_8), MEDIA_TYPE_TEXT_PLAIN, resultHandler);
    }

    /**
     * The patch is serialized with jsonMapper and sent as application/json-patch+json.
     */
    public <T> void executePatchJson(HttpUrl url, JsonPatch jsonPatch, ResultHandler<T> resultHandler) {
        execute(defaultRequestBuilder()
                .url(url)
                .patch(RequestBody.create(encodeJson(jsonPatch), MEDIA_TYPE_JSON_PATCH))
                .build(), resultHandler);
    }

    public <T> void executePut(HttpUrl url, byte[] body, MediaType mediaType, ResultHandler<T> resultHandler) {
        execute(defaultRequestBuilder()
                        .url(url)
                        .put(RequestBody.create(body, mediaType))
                        .build(),
                resultHandler);
    }

    public <T> void executePutJson(HttpUrl url, Object body, ResultHandler<T> resultHandler) {
        executePut(url, encodeJson(body), MEDIA_TYPE_JSON, resultHandler);
    }

    public <T> void executePutText(HttpUrl url, String body, ResultHandler<T> resultHandler) {
        executePut(url, body.getBytes(StandardCharsets.UTF_8), MEDIA_TYPE_TEXT_PLAIN, resultHandler);
    }

    public void executeDelete(HttpUrl url) {
        execute(defaultRequestBuilder()
                .url(url)
                .delete()
                .build(), this::discardResponse);
    }

    public <T> T executeHead(HttpUrl url, ResultHandler<T> resultHandler) {
        return execute(defaultRequestBuilder()
                .url(url)
                .head()
                .build(), resultHandler);
    }

    /**
     * Returns a handler that first requires a 2xx status and then decodes the body. Pass a
     * JavaType instead for generic targets such as List<Foo>, which a Class cannot express.
     */
    public <T> ResultHandler<T> readResponseAs(Class<T> returnClass) {
        return readResponseAs(TypeFactory.defaultInstance().constructType(returnClass));
    }

    public <T> ResultHandler<T> readResponseAs(JavaType returnType) {
        return (Request request, Response response) -> {
            checkSuccessful(request, response);
            return readResponseAs(response, returnType);
        };
    }

    /**
     * Decodes without checking the status, which translateError relies on to parse an error body.
     */
    public <T> T readResponseAs(Response response, Class<?> returnClass) {
        return readResponseAs(response, TypeFactory.defaultInstance().constructType(returnClass));
    }

    /**
     * Picks the mapper by exact Content-Type: a missing header or a listed JSON type uses
     * jsonMapper, a listed MessagePack type uses msgpackMapper, and anything else throws. A Void
     * target returns null without touching the body.
     */
    public <T> T readResponseAs(Response response, JavaType returnType) {
        if (returnType.getRawClass() == Void.class) {
            return null;
        }
        String contentType = response.header("Content-Type");
        try (ResponseBody body = response.body()) {
            Objects.requireNonNull(body);
            if (contentType == null || Arrays.asList(
                    "application/json",
                    "application/prs.wpl-compact-record+json",
                    "application/prs.wpl-compact-records+json",
                    "application/prs.wpl-simple-records+json",
                    "application/prs.wpl-simple-record+json"
                    ).contains(contentType)) {
                return readBody(body, returnType, jsonMapper);
            } else if (Arrays.asList(
                    "application/msgpack",
                    "application/prs.wpl-compact-msgpack-record",
                    "application/prs.wpl-compact-msgpack-records")
                    .contains(contentType)) {
                return readBody(body, returnType, msgpackMapper);
            } else {
                throw new WpsSessionException(String.format("Unsupported result content type '%s'", contentType));
            }
        }
    }

    /**
     * Streams the body into the target type; a parse or IO error becomes a WpsSessionException.
     */
    public <T> T readBody(ResponseBody body, JavaType returnType, ObjectMapper objectMapper) {
        try {
            return objectMapper.readValue(body.byteStream(), returnType);
        } catch (IOException e) {
            throw new WpsSessionException(e);
        }
    }

    /**
     * Reads the whole body as a string, using the Content-Type charset, or UTF-8 when the header
     * names none.
     */
    public String readTextPlain(Request request, Response response) {
        checkSuccessful(request, response);
        try (ResponseBody body = response.body()) {
            Objects.requireNonNull(body);
            return body.string();
        } catch (IOException e) {
            throw new WpsSessionException(e);
        }
    }

    /**
     * Builds lines such as "Error on request", "GET <url>" and "Status: 404 Not Found", then adds
     * the request and response bodies when they are not blank. Reading the response body here
     * consumes it, so the response cannot be decoded afterwards.
     */
    public String errorReport(Request request, Response response) {
        try (Buffer buffer = new Buffer()){
            // The request body is copied into the buffer through a rebuilt request; a GET has no
            // body and leaves the buffer empty.
            RequestBody requestBody = request.newBuilder().build().body();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            }
            try (ResponseBody body = response.body()){
                Objects.requireNonNull(body);
                String requestBodyString = buffer.readUtf8();
                String responseBodyString = body.string();

                StringJoiner stringJoiner = new StringJoiner(System.lineSeparator());
                stringJoiner.add("Error on request");
                stringJoiner.add(String.format("%s %s", request.method(), request.url().toString()));
                stringJoiner.add(String.format("Status: %d %s", response.code(), response.message()));
                if (!requestBodyString.isBlank()) {
                    stringJoiner.add(String.format("Request Body: %s", requestBodyString));
                }
                if (!responseBodyString.isBlank()) {
                    stringJoiner.add(String.format("Response Body: %s", responseBodyString));
                }
                return stringJoiner.toString();
            }
        } catch (IOException e) {
            throw new WpsSessionException("Error building report after unexpected HTTP response", e);
        }
    }
}
