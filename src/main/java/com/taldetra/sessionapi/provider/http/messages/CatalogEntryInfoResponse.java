/*
 * Catalog entry metadata as received in JSON, with convert copying each field into an immutable
 * CatalogEntryInfo.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.catalog.CatalogEntryInfo;
import com.taldetra.sessionapi.catalog.ImmutableCatalogEntryInfo;

public class CatalogEntryInfoResponse {
    public String name;
    public String type;
    public String description;
    public long created;
    public long lastModified;

    /**
     * created and lastModified are passed on as raw long values without any conversion; a field
     * missing from the JSON stays 0 or null.
     */
    public CatalogEntryInfo convert() {
        return ImmutableCatalogEntryInfo.builder().withName(name)
                                                        .withType(type)
                                                        .withDescription(description)
                                                        .withCreationDate(created)
                                                        .withLastModifiedDate(lastModified)
                                                        .build();
    }
}
