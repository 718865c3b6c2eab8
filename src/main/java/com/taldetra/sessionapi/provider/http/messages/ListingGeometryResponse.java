/*
 * Converts a listing's line size, page size and page number into an immutable
 * ListingFileGeometryInfo, copying each int unchanged; unassigned fields give 0.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.listing.ImmutableListingFileGeometryInfo;
import com.taldetra.sessionapi.listing.ListingFileGeometryInfo;

public class ListingGeometryResponse {
    public int pageNum;
    public int linesize;
    public int pagesize;

    public ListingFileGeometryInfo convert() {
        return ImmutableListingFileGeometryInfo.builder()
                .withLineSize(linesize)
                .withPageSize(pagesize)
                .withPageNumber(pageNum).build();
    }

}
