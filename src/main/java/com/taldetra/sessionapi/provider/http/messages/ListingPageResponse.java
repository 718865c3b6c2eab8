/*
 * Turns one page of listing output into a ListingFilePage, converting each line through
 * OutputLineResponse.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.listing.ListingFilePage;

import java.util.List;
import java.util.stream.Collectors;

public class ListingPageResponse {
    public int linesize;
    public int pagesize;
    public int pageNum;
    public List<OutputLineResponse> lines;

    /**
     * lines must be non-null; each line keeps its position, and one unknown line type code makes
     * the whole page conversion throw.
     */
    public ListingFilePage convert() {
        return new ListingFilePage(linesize, pagesize, lines.stream()
                .map(OutputLineResponse::convert).collect(Collectors.toList()));
    }

}
