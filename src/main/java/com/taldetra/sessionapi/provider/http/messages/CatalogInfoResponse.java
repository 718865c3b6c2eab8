/*
 * Catalog metadata in JSON holding only a name, which convert copies into an immutable
 * CatalogInfo.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.catalog.CatalogInfo;
import com.taldetra.sessionapi.catalog.ImmutableCatalogInfo;

public class CatalogInfoResponse {
    public String name;

    public CatalogInfo convert() {
        return ImmutableCatalogInfo.builder().withName(name)
                                            .build();
    }
}
