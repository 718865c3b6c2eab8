/*
 * A name and value string pair; its package-private convert builds the NameValuePair used for
 * level engine properties.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.NameValuePair;

public class Pair {
    public String name;
    public String value;

    NameValuePair convert() {
        return new NameValuePair(name, value);
    }
}
