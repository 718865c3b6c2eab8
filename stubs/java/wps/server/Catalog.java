// Stand-in for the session server's interface (outside code that can't be had): an open catalog
package wps.server;

import wpc.orb.RemoteObject;

public interface Catalog extends RemoteObject {
    void close();
    String getName();
    CatalogEntryInfo[] getEntryInfos() throws ErrorReadingCatalog;
    void deleteEntry(String name, String type) throws ErrorDeletingCatalogEntry, UnmappableString;
    void renameEntry(String name, String type, String newName) throws ErrorRenamingCatalogEntry, UnmappableString;
}
