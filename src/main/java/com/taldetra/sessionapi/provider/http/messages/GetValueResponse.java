/*
 * Carries a single string value and returns it unchanged from convert, null included.
 */
package com.taldetra.sessionapi.provider.http.messages;

public class GetValueResponse {
    public String value;

    public String convert() {
        return value;
    }
}
