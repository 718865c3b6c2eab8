// Stand-in for the session server's interface (outside code that can't be had): a library reference
package wps.server;

import wpc.orb.RemoteObject;

public interface Libref extends RemoteObject {
    String getName();
    boolean isReadOnly();
    boolean isSequential();
    boolean isSystemLibrary();
    boolean isTemporary();
    boolean isHubDefined();
    String getHubDefinitionName();
    void getLevels(int maxLevels, LibraryLevelInfosHolder levels);
    LibraryMemberInfo[] getMemberInfos() throws ErrorReadingLibrary;
    boolean datasetExistsAndIsEncrypted(String name) throws ErrorReadingLibrary, UnmappableString;
    Dataset openDataset(String name) throws ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember, UnmappableString;
    Dataset openDataset2(String name, DatasetOpenMode mode) throws ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember, UnmappableString;
    Dataset openDataset3(String name, DatasetOpenMode mode, String algorithm, String encodedKey) throws ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember, UnmappableString;
    Catalog openCatalog(String name) throws ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember, UnmappableString;
    void deleteMember(String name, String type) throws ErrorDeletingMember, UnmappableString;
    void renameMember(String name, String type, String newName) throws ErrorRenamingMember, UnmappableString;
    void dispose();
}
