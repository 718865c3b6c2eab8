/*
 * Data source metadata as JSON strings, converted into an immutable DataSourceInfo.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.datasources.DataSourceInfo;
import com.taldetra.sessionapi.datasources.DataSourceType;
import com.taldetra.sessionapi.datasources.ImmutableDataSourceInfo;

public class DataSourceResponse {
    public String name;
    public String description;
    public String type;

    /**
     * The type string is turned into a DataSourceType by fromString, and name and description are
     * copied unchanged.
     */
    public DataSourceInfo convert() {
        return ImmutableDataSourceInfo.builder().withName(name)
                                                .withDescription(description)
                                                .withType(DataSourceType.fromString(type))
                                                .build();
    }
}
