/*
 * Wraps the session's macro-variable HTTP endpoints, a "macro-vars" collection plus one path
 * segment per variable name. It reads the whole collection as a JSON object keyed by name, reads
 * and writes single values as plain text, and deletes by name. A batch update goes out as a single
 * JSON Patch request. Every request goes through the httpClient inherited from Handler, and this
 * class keeps no state of its own.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.github.fge.jackson.jsonpointer.JsonPointer;
import com.github.fge.jackson.jsonpointer.JsonPointerException;
import com.github.fge.jsonpatch.AddOperation;
import com.github.fge.jsonpatch.JsonPatch;
import com.github.fge.jsonpatch.JsonPatchOperation;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.macro.AutomaticMacroVariableException;
import com.taldetra.sessionapi.macro.MacroVar;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.macro.UnknownMacroVariableException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.MacroVariableResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;

public class MacroHandler extends Handler {

    public MacroHandler(HttpWpsSession session, HttpClient http) {
        super(session, http);
    }

    /**
     * addPathSegment percent-encodes the name, so a name containing "/" still stays one path
     * segment under macro-vars.
     */
    private HttpUrl macroVarUrl(String name) {
        return httpClient.urlBuilder("macro-vars")
                .addPathSegment(name)
                .build();
    }

    /**
     * The body is a JSON object whose keys are variable names, and each value carries the
     * variable's value and scope; each entry becomes one MacroVar named by its key.
     */
    public List<MacroVar> getMacroVars() {
        Map<String, MacroVariableResponse> response = httpClient.executeGetJson(
                httpClient.url("macro-vars"),
                httpClient.readResponseAs(
                        TypeFactory.defaultInstance().constructMapLikeType(Map.class, String.class, MacroVariableResponse.class)
                )
        );
        return response.entrySet().stream()
                .map((e) -> MacroVar.builder()
                            .withName(e.getKey())
                            .withValue(e.getValue().value)
                            .withScope(e.getValue().scope)
                            .build()
                )
                .collect(Collectors.toList());
    }

    /**
     * An unknown name gives null instead of an exception, so callers must check for null before
     * using the value.
     */
    public String getMacroVar(String name) {
        try {
            return httpClient.executeGetText(
                    macroVarUrl(name),
                    httpClient::readTextPlain
            );
        }
        catch (UnknownMacroVariableException e) {
            return null;
        }
    }

    /**
     * The value is sent as a plain-text PUT body, and any reply body is thrown away.
     */
    public void setMacroVar(String name, String value) {
        httpClient.executePutText(
                macroVarUrl(name),
                value,
                httpClient::discardResponse
        );
    }

    /**
     * An unknown name is ignored, so deleting the same variable twice does not fail.
     */
    public void deleteMacroVar(String name) {
        try {
            httpClient.executeDelete(
                    macroVarUrl(name)
            );
        }
        catch (UnknownMacroVariableException e) {
            // Nothing to do
        }
    }

    /**
     * Builds one add operation per pair at "/name/value", in list order, and sends them all
     * together in one PATCH; for example [("A","1")] gives add "/A/value" = "1". An empty list
     * still sends an empty patch.
     */
    public void updateMacroVars(List<NameValuePair> macroVars) throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        try {
            List<JsonPatchOperation> operations = new ArrayList<>(macroVars.size());
            for (int i = 0; i < macroVars.size(); ++i) {
                operations.add(
                        i,
                        new AddOperation(
                                new JsonPointer("/" + macroVars.get(i).getName() + "/value"),
                                new TextNode(macroVars.get(i).getValue())
                        )
                );
            }
            JsonPatch patch = new JsonPatch(operations);
            // Two possible exceptions: Automatic, or Read only
            httpClient.executePatchJson(
                    httpClient.url("macro-vars"),
                    patch,
                    httpClient::discardResponse
            );
        } catch (JsonPointerException e) {
            // A pointer that cannot be parsed from a name is rethrown wrapped in
            // WpsSessionException.
            throw new WpsSessionException(e);
        }
    }

}
