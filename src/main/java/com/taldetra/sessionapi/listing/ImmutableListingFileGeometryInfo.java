/*
 * Read-only value for listing page geometry, built by setting page number, line size and page size
 * on a Builder and calling build, which copies the three values into final fields that the getters
 * return unchanged.
 */
package com.taldetra.sessionapi.listing;

public class ImmutableListingFileGeometryInfo implements ListingFileGeometryInfo {
    private final long pageNumber;
    private final int lineSize;
    private final int pageSize;

    /**
     * Any value left unset stays 0 and no range is checked, so build always succeeds.
     */
    public static class Builder{

        private long pageNumber;
        private int lineSize;
        private int pageSize;

        public Builder withPageNumber(final long pageNumber){
            this.pageNumber = pageNumber;
            return this;
        }

        public Builder withLineSize(final int lineSize) {
            this.lineSize = lineSize;
            return this;
        }

        public Builder withPageSize(final int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public ImmutableListingFileGeometryInfo build(){
            return new ImmutableListingFileGeometryInfo(this);
        }
    }

    public static Builder builder(){
        return new Builder();
    }

    /**
     * Public, so a Builder can also be passed here directly instead of calling build; either way
     * each value is read once.
     */
    public ImmutableListingFileGeometryInfo(final Builder builder){
        pageNumber = builder.pageNumber;
        lineSize = builder.lineSize;
        pageSize = builder.pageSize;
    }

    /** {@inheritDoc} */
    @Override
    public long getPageNumber() {
        return pageNumber;
    }

    /** {@inheritDoc} */
    @Override
    public int getLineSize() {
        return lineSize;
    }

    /** {@inheritDoc} */
    @Override
    public int getPageSize() {
        return pageSize;
    }
}
