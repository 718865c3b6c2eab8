/*
 * Holds a result string and a long id from a UI reply.
 */
package com.taldetra.sessionapi.provider.http.messages;

public class UiResponse {
    public String result;
    public long id;
}
