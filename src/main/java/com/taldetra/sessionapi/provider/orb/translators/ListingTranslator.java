package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.OutputLine;
import com.taldetra.sessionapi.listing.ImmutableListingFileGeometryInfo;
import com.taldetra.sessionapi.listing.ListingFileGeometryInfo;
import com.taldetra.sessionapi.listing.ListingFilePage;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.ArrayList;
import java.util.List;

import wpc.orb.SystemException;

import wps.server.GeometriesHolder;
import wps.server.Geometry;
import wps.server.ListingFile;
import wps.server.PageHolder;

/**
 * Provides Listing operations against an OrbWpsSession.
 */
public class ListingTranslator extends Translator
{
    /**
     * A line-type byte is used directly as an index into the enum constants. A negative byte or
     * one at or past values().length throws ArrayIndexOutOfBoundsException.
     */
    final OutputLine.OutputLineType[] typeLookup = OutputLine.OutputLineType.values();

    /**
     * Opened lazily on first use and reused by every later call. Nothing in this class resets it,
     * including clearListingFile.
     */
    private ListingFile openedListingFile;

    /**
     * Constructs a new instance of ListingTranslator
     *
     * @param session the WPS session to query
     */
    public ListingTranslator( final OrbWpsSession session )
    {
        super(session);
    }

    private ListingFile openListing()
    {
        try
        {
            if( openedListingFile == null )
            {
                openedListingFile = getSession().openListing();
            }
            return openedListingFile;
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Get the number of pages in the listing file.
     *
     * @return the number of pages.
     * @throws WpsSystemException if the listing file cannot be queried
     */
    public long getListingFilePageCount()
    {
        try
        {
            return openListing().getPageCount();
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Get the number of geometries in the listing file.
     *
     * @return the number of geometries.
     * @throws WpsSystemException if the listing file cannot be queried
     */
    public long getListingFileGeometryCount()
    {
        try
        {
            return openListing().getGeometryCount();
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Get the nth page in the listing file.
     *
     * @param pageNumber The page number to fetch
     * @return The page matching the given page number, or null if there is no such page
     * @throws WpsSystemException if the listing file cannot be queried
     */
    public ListingFilePage getListingFilePage( final long pageNumber )
    {
        final List<ListingFilePage> pages = getListingFilePages( pageNumber, 1 );
        if( pages != null )
        {
            // getListingFilePages returns null rather than an empty list, so a non-null result
            // always holds at least one page.
            return pages.get(0);
        }
        return null;
    }

    /**
     * Gets the given pages in the listing file.
     *
     * @param firstPageNumber the page number of the first page to fetch
     * @param pageCount the number of pages to fetch
     * @return The pages found from the given page number, or null if none were found
     * @throws WpsSystemException if the listing file cannot be queried
     */
    public List<ListingFilePage> getListingFilePages( final long firstPageNumber, final int pageCount )
    {
        try
        {
            // A negative pageCount makes this constructor throw IllegalArgumentException. A
            // pageCount of 0 skips the loop and returns null.
            final List<ListingFilePage> pages = new ArrayList<ListingFilePage>(pageCount);

            final ListingFile listingFile = openListing();

            for( int i = 0; i != pageCount; ++i )
            {
                final PageHolder pageHolder = new PageHolder();
                // Stops at the first page getPage rejects, so the result is a contiguous run that
                // may be shorter than pageCount. For example, if pages 3 and 4 exist but 5 does
                // not, firstPageNumber 3 with pageCount 5 yields two pages.
                if( !listingFile.getPage( firstPageNumber + i, pageHolder ) )
                {
                    // No more pages left
                    break;
                }

                pages.add( new ListingFilePage( pageHolder.value.linesize,
                                                pageHolder.value.pagesize,
                                                toOutputLines( pageHolder.value.lines, pageHolder.value.lineTypes ) ) );
            }

            // Null signals that not even the first requested page exists.
            return pages.isEmpty() ? null : pages;
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /*
     * Fetches the page number, line size and page size of each requested geometry in the listing file.
     */
    public List<ListingFileGeometryInfo> getListingFileGeometryInfo( final int geometryIndex, final int geometryCount )
    {
        try
        {
            // geometryCount only sets the initial capacity. The result length follows
            // holder.value, which may differ from it.
            final List<ListingFileGeometryInfo> geometries = new ArrayList<ListingFileGeometryInfo>(geometryCount);

            final ListingFile listingFile = openListing();

            final GeometriesHolder holder = new GeometriesHolder();
            // The index and count are passed to the server unchecked.
            listingFile.getGeometryInfo( geometryIndex, geometryCount, holder );

            for( Geometry geometry : holder.value )
            {
                geometries.add( new ImmutableListingFileGeometryInfo.Builder()
                    .withPageNumber( geometry.pageNumber )
                    .withLineSize( geometry.linesize )
                    .withPageSize( geometry.pagesize )
                    .build());
            }

            return geometries;
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Clear the listing file.
     *
     * @throws WpsSystemException if the listing could not be cleared by the server
     */
    public void clearListingFile()
    {
        try
        {
            // Clears through the session, not through the cached openedListingFile, which is kept
            // for later calls.
            getSession().clearListingFile();
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    private List<OutputLine> toOutputLines( final String[] lines, final byte[] lineTypes )
    {
        List<OutputLine> outputLines = new ArrayList<OutputLine>( lines.length );
        for( int i = 0; i != lines.length; ++i ) {
            // lines and lineTypes are parallel arrays. lineTypes needs at least as many entries as
            // lines, or this throws ArrayIndexOutOfBoundsException.
            outputLines.add( new OutputLine(typeLookup[lineTypes[i]], lines[i]) );
        }
        return outputLines;
    }
}
