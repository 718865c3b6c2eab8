// Stand-in for the session server's interface (outside code that can't be had): the listing file
package wps.server;

import wpc.orb.RemoteObject;

public interface ListingFile extends RemoteObject {
    int getGeometryCount();
    int getGeometryInfo(int startPage, int numberOfPages, GeometriesHolder g);
    long getPageCount();
    boolean getPage(long pageNumber, PageHolder page);
    void close();
}
