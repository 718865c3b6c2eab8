package com.taldetra.sessionapi.listing;

import com.taldetra.sessionapi.OutputLine;

import java.util.List;

public class ListingFilePage {

    private final int lineSize;
    private final int pageSize;
    private final List<OutputLine> outputLines;

    /**
     * The sizes and the list are stored as passed. No check ties the number of lines to pageSize
     * or their width to lineSize.
     */
    public ListingFilePage(final int lineSize, final int pageSize, final List<OutputLine> outputLines){
        this.lineSize = lineSize;
        this.pageSize = pageSize;
        this.outputLines = outputLines;
    }

    /** @return The output lines of the page */
    public List<OutputLine> getOutputLines() {
        return outputLines;
    }

    /**
     * The line size of the page lines.
     *
     * @return Line size
     */
    public int getLineSize() {
        return lineSize;
    }

    /**
     * @return Page size
     */
    public int getPageSize() {
        return pageSize;
    }
}
