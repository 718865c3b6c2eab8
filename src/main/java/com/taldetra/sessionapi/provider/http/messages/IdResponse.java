/*
 * Carries an identifier string and returns it unchanged from convert, null included.
 */
package com.taldetra.sessionapi.provider.http.messages;

public class IdResponse {
    public String id;

    public String convert() {
        return id;
    }
}
