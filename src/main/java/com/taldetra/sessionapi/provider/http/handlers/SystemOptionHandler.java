/*
 * Wraps the session's system-option endpoints: "system-option-descriptors" describes options and
 * "system-options" holds their current values. Values travel as bare JSON scalars, and two private
 * converters translate between those scalars and the typed SystemOption classes. A JSON boolean,
 * string or number becomes a Boolean, String or Numeric option, and the visitor does the reverse
 * when building patches. Reads parse the JSON, writes use either a JSON Patch on the collection or
 * a PUT of one value per name, and all calls share the httpClient from Handler.
 */
package com.taldetra.sessionapi.provider.http.handlers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.github.fge.jackson.jsonpointer.JsonPointer;
import com.github.fge.jackson.jsonpointer.JsonPointerException;
import com.github.fge.jsonpatch.JsonPatch;
import com.github.fge.jsonpatch.JsonPatchOperation;
import com.github.fge.jsonpatch.ReplaceOperation;
import com.taldetra.connectapi.provider.http.httpclient.HttpClient;
import com.taldetra.sessionapi.WpsSessionException;
import com.taldetra.sessionapi.provider.http.HttpWpsSession;
import com.taldetra.sessionapi.provider.http.messages.SystemOptionDescriptorResponse;
import com.taldetra.sessionapi.systemoption.BooleanSystemOption;
import com.taldetra.sessionapi.systemoption.IncorrectOptionTypeException;
import com.taldetra.sessionapi.systemoption.InvalidOptionValueException;
import com.taldetra.sessionapi.systemoption.NumericSystemOption;
import com.taldetra.sessionapi.systemoption.OptionNotSettableException;
import com.taldetra.sessionapi.systemoption.OptionRestrictedException;
import com.taldetra.sessionapi.systemoption.StringSystemOption;
import com.taldetra.sessionapi.systemoption.SystemOption;
import com.taldetra.sessionapi.systemoption.SystemOptionInfo;
import com.taldetra.sessionapi.systemoption.SystemOptionVisitor;
import com.taldetra.sessionapi.systemoption.UnknownSystemOptionException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SystemOptionHandler extends Handler {

    public SystemOptionHandler(HttpWpsSession session, HttpClient http) {
        super(session, http);
    }

    /**
     * The JSON node type alone picks the option kind, checked in the order boolean, text, number.
     * Numbers go through longValue, so a fractional value is cut down: 2.7 becomes 2. Null, object
     * and array nodes throw WpsSessionException.
     */
    private SystemOption convertSystemOption(String name, JsonNode jsonNode) {
        if (jsonNode.isBoolean()) {
            return new BooleanSystemOption(name, jsonNode.booleanValue());
        }
        if (jsonNode.isTextual()) {
            return new StringSystemOption(name, jsonNode.textValue());
        }
        if (jsonNode.isNumber()) {
            return new NumericSystemOption(name, jsonNode.longValue());
        }
        throw new WpsSessionException(String.format("Unexpected system option value type %s", jsonNode.getClass().getName()));
    }

    /**
     * Maps each option kind back to the JSON node type that convertSystemOption(String, JsonNode)
     * accepts for it, so a value read and written back keeps its JSON type.
     */
    private JsonNode convertSystemOption(SystemOption systemOption) {
        return systemOption.accept(new SystemOptionVisitor<JsonNode>() {
            @Override
            public JsonNode visit(BooleanSystemOption systemOption) {
                // Uses the shared TRUE/FALSE constants instead of allocating a node for each call.
                return systemOption.getValue() ? BooleanNode.TRUE : BooleanNode.FALSE;
            }

            @Override
            public JsonNode visit(NumericSystemOption systemOption) {
                return new LongNode(systemOption.getValue());
            }

            @Override
            public JsonNode visit(StringSystemOption systemOption) {
                return new TextNode(systemOption.getValue());
            }

        });
    }

    /**
     * The body is a JSON object keyed by option name; each descriptor subclass builds its own kind
     * of info and takes the key as its name.
     */
    public List<SystemOptionInfo> getSystemOptionInfos() {
        Map<String, SystemOptionDescriptorResponse> response = httpClient.executeGetJson(
                httpClient.url("system-option-descriptors"),
                httpClient.readResponseAs(
                        TypeFactory.defaultInstance().constructMapLikeType(Map.class, String.class, SystemOptionDescriptorResponse.class)
                )
        );
        return response.entrySet().stream()
                .map((e) -> e.getValue().convert(e.getKey()))
                .collect(Collectors.toList());
    }

    /**
     * Fetches one descriptor by adding the name as an encoded path segment, and names the result
     * with the name the caller asked for.
     */
    public SystemOptionInfo getSystemOptionInfo(String name) throws UnknownSystemOptionException {
        SystemOptionDescriptorResponse response = httpClient.executeGetJson(
                httpClient.urlBuilder("system-option-descriptors")
                    .addPathSegment(name)
                    .build(),
                httpClient.readResponseAs(SystemOptionDescriptorResponse.class)
        );
        return response.convert(name);
    }

    /**
     * Walks the fields of the JSON object in the order the parser returns them. One value of an
     * unsupported type makes the whole call throw, with no partial list.
     */
    public List<SystemOption> getSystemOptions() {
        ObjectNode response = httpClient.executeGetJson(
                httpClient.url("system-options"),
                httpClient.readResponseAs(ObjectNode.class)
        );
        List<SystemOption> result = new ArrayList<>();
        Iterator<Map.Entry<String, JsonNode>> iterator = response.fields();
        while (iterator.hasNext()) {
            Map.Entry<String, JsonNode> entry = iterator.next();
            result.add(convertSystemOption(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * Reads one bare JSON scalar and gives it the name that was requested.
     */
    public SystemOption getSystemOption(String name) throws UnknownSystemOptionException, IncorrectOptionTypeException {
        JsonNode response = httpClient.executeGetJson(
                httpClient.urlBuilder("system-options")
                    .addPathSegment(name)
                    .build(),
                httpClient.readResponseAs(JsonNode.class)
        );
        return convertSystemOption(name, response);
    }

    /**
     * Builds one replace operation per option at "/name", in list order, and sends them together
     * in one PATCH; for example a BooleanSystemOption "X" set to true gives replace "/X" with
     * true. The name is put into the pointer as it stands.
     */
    public void updateSystemOptions(List<SystemOption> systemOptions) throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        try {
            List<JsonPatchOperation> operations = new ArrayList<>(systemOptions.size());
            for (int i = 0; i < systemOptions.size(); ++i) {
                operations.add(
                        i,
                        new ReplaceOperation(
                                new JsonPointer("/" + systemOptions.get(i).getName()),
                                convertSystemOption(systemOptions.get(i))
                        )
                );
            }
            JsonPatch patch = new JsonPatch(operations);
            httpClient.executePatchJson(
                    httpClient.url("system-options"),
                    patch,
                    httpClient::discardResponse
            );
        } catch (JsonPointerException e) {
            // A pointer that cannot be parsed from an option name is rethrown wrapped in
            // WpsSessionException.
            throw new WpsSessionException(e);
        }
    }

    /**
     * Every public overload funnels here; primitives are autoboxed, so executePutJson gets a
     * String, Integer, Long or Boolean to send as the body of a PUT to the option's own URL.
     */
    private void doSetSystemOption(String name, Object value) throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        httpClient.executePutJson(
                httpClient.urlBuilder("system-options")
                    .addPathSegment(name)
                    .build(),
                value,
                httpClient::discardResponse
        );
    }

    /**
     * The String, int, long and boolean overloads differ only in the Java type of the value they
     * pass on to doSetSystemOption.
     */
    public void setSystemOption(String name, String value) throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        doSetSystemOption(name, value);
    }

    public void setSystemOption(String name, int value) throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        doSetSystemOption(name, value);
    }

    public void setSystemOption(String name, long value) throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        doSetSystemOption(name, value);
    }

    public void setSystemOption(String name, boolean value) throws UnknownSystemOptionException, IncorrectOptionTypeException, OptionNotSettableException, OptionRestrictedException, InvalidOptionValueException {
        doSetSystemOption(name, value);
    }
}
