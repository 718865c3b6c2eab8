/*
 * Carries a macro variable's scope and value as two strings.
 */
package com.taldetra.sessionapi.provider.http.messages;

public class MacroVariableResponse {

    public String scope;
    public String value;
}
