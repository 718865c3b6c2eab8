/*
 * Turns a library member description into an ImmutableLibraryMemberInfo, copying its name, type,
 * properties and encryption flag.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.dataset.ImmutableLibraryMemberInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberInfo;
import com.taldetra.sessionapi.dataset.LibraryMemberType;

import java.util.HashMap;
import java.util.Map;

public class LibraryMemberInfoResponse {

    public String name;
    public LibraryMemberType type;
    public Map<String, Object> properties;
    public boolean encrypted = false;

    public LibraryMemberInfo convert() {

        // A null map is replaced in the field itself, so this object keeps the new empty map and
        // every later call passes that same map on.
        if (properties == null) {
            properties = new HashMap<>();
        }

        return ImmutableLibraryMemberInfo.builder()
                .withName(name)
                .withType(type)
                .withProperties(properties)
                .withEncrypted(encrypted)
                .build();
    }
}
