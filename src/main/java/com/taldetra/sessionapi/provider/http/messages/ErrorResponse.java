/*
 * Error body read from the server that turns itself into a WpsSessionException. type selects an
 * exception class, which is built by reflection from the message and an extension map that always
 * has the HTTP status added. When no class is given, or building it fails, the result is a plain
 * WpsSessionException carrying only the message.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.taldetra.sessionapi.WpsSessionException;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorResponse {

    public ErrorType type;
    public String msg;
    public int status;

    final Logger logger = LoggerFactory.getLogger(ErrorResponse.class);

    /**
     * Jackson puts every JSON property with no matching field in here, so a nested "extensions"
     * object ends up under the key "extensions".
     */
    @JsonAnySetter
    public final Map<String,Object> extensions = new HashMap<>();

    public WpsSessionException convert() {
        // These assertions run only with -ea; without them a null type throws NullPointerException
        // at getException, while a null msg passes through.
        assert type != null : "Type is null";
        assert msg != null : "Msg is null";
        // A null class means this error type has no specific exception, so the generic fallback
        // below is used.
        Class<? extends WpsSessionException> wpsSessionException = type.getException();
        if (wpsSessionException != null)
        {
            try
            {
                // A value for "extensions" that is not a JSON object fails this cast with
                // ClassCastException, which is caught below.
                @SuppressWarnings("unchecked")
                Map<String, Object> extensionMap = (Map<String, Object>) extensions.get("extensions");
                if (extensionMap == null)
                {
                    extensionMap = new HashMap<>();
                }
                // When extensions were sent, status is written into that same map object, adding
                // to the server-supplied entries.
                extensionMap.put("status", status);
                // The chosen class needs a (String, Map) constructor; if it is missing or cannot
                // be called, the exception is caught below.
                return wpsSessionException.getDeclaredConstructor(String.class, Map.class).newInstance(msg, extensionMap);
            }
            catch (ClassCastException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException e)
            {
                // Building failures are only logged, and control falls through to the generic
                // exception.
                logger.error("failed to instantiate WpsSessionException given ErrorType=" + type.name(), e);
            }
        }
        return new WpsSessionException(msg);
    }
}
