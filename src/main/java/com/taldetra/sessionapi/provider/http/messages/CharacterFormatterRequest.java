/*
 * JSON request body pairing a format with the values it is applied to.
 */
package com.taldetra.sessionapi.provider.http.messages;

public class CharacterFormatterRequest {
    public String format;
    public String[] values;
}
