// Plain stand-in for the session server's data handling (a library over a folder), which is a whole engine not rebuilt here
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import wps.server.Catalog;
import wps.server.Dataset;
import wps.server.DatasetOpenMode;
import wps.server.ErrorDeletingMember;
import wps.server.ErrorOpeningMember;
import wps.server.ErrorReadingLibrary;
import wps.server.ErrorRenamingMember;
import wps.server.LibraryLevelInfo;
import wps.server.LibraryLevelInfosHolder;
import wps.server.LibraryMemberInfo;
import wps.server.Libref;
import wps.server.NameValuePair;
import wps.server.NoSuchMember;

/**
 * A library: its members are the files of its folder, NAME.csv a dataset (DATA), NAME.view.csv a
 * view (VIEW, read-only) and the folder NAME.catalog a catalog (CATALOG). Names are case-insensitive.
 */
public class StandinLibref implements Libref {
    static final Pattern MEMBER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]{0,31}");
    private static final String[] TYPES = {"DATA", "VIEW", "CATALOG"};
    private static final String[] SUFFIXES = {".csv", ".view.csv", ".catalog"};

    final Libraries libs;
    final String name;
    final String engine;
    final File dir;
    final boolean readOnly;
    final boolean system;
    /** Open datasets and catalogs; guarded by libs. */
    int open;

    StandinLibref(Libraries libs, String name, String engine, File dir, boolean readOnly, boolean system) {
        this.libs = libs;
        this.name = name;
        this.engine = engine;
        this.dir = dir;
        this.readOnly = readOnly;
        this.system = system;
    }

    public String getName() {
        return name;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isSequential() {
        return false;
    }

    public boolean isSystemLibrary() {
        return system;
    }

    public boolean isTemporary() {
        return system;
    }

    public boolean isHubDefined() {
        return false;
    }

    public String getHubDefinitionName() {
        return "";
    }

    public void getLevels(int maxLevels, LibraryLevelInfosHolder levels) {
        NameValuePair[] props = {new NameValuePair("ACCESS", readOnly ? "READONLY" : "READWRITE")};
        levels.value = new LibraryLevelInfo[] {new LibraryLevelInfo(engine, dir.getPath(), props)};
    }

    public LibraryMemberInfo[] getMemberInfos() throws ErrorReadingLibrary {
        File[] files = dir.listFiles();
        if (files == null) {
            throw new ErrorReadingLibrary(name, "cannot read folder " + dir);
        }
        List<LibraryMemberInfo> members = new ArrayList<>();
        for (File f : files) {
            for (int t = 0; t < TYPES.length; t++) {
                String n = f.getName();
                String base = n.substring(0, Math.max(0, n.length() - SUFFIXES[t].length()));
                if (n.toLowerCase().endsWith(SUFFIXES[t]) && f.isDirectory() == (t == 2) && MEMBER.matcher(base).matches()) {
                    members.add(new LibraryMemberInfo(base.toUpperCase(), TYPES[t]));
                }
            }
        }
        members.sort(Comparator.comparing((LibraryMemberInfo m) -> m.name).thenComparing(m -> m.type));
        return members.toArray(new LibraryMemberInfo[0]);
    }

    /** No dataset is encrypted: false whether it exists or not. */
    public boolean datasetExistsAndIsEncrypted(String member) throws ErrorReadingLibrary {
        if (!dir.isDirectory()) {
            throw new ErrorReadingLibrary(name, "cannot read folder " + dir);
        }
        // This stub only checks that the folder exists and never reports a dataset as encrypted;
        // the real server answers from the member itself.
        return false;
    }

    public Dataset openDataset(String member) throws ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember {
        return openDataset2(member, DatasetOpenMode.DatasetOpenModeRead);
    }

    /** A view, or any dataset of a read-only library, opens read-only. */
    public Dataset openDataset2(String member, DatasetOpenMode mode) throws ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember {
        if (!dir.isDirectory()) {
            throw new ErrorReadingLibrary(name, "cannot read folder " + dir);
        }
        File file = dataset(member);
        if (file == null) {
            throw new NoSuchMember(member);
        }
        boolean write = mode == DatasetOpenMode.DatasetOpenModeWrite;
        if (write && StandinDataset.isView(file)) {
            throw new ErrorOpeningMember(member, "a view opens for reading only");
        }
        StandinDataset ds = new StandinDataset(this, member.toUpperCase(), file, readOnly || !write);
        libs.opened(this, 1);
        return ds;
    }

    public Dataset openDataset3(String member, DatasetOpenMode mode, String algorithm, String encodedKey)
            throws ErrorReadingLibrary, NoSuchMember, ErrorOpeningMember {
        // The algorithm and key are ignored in this stub, so this behaves just like openDataset2;
        // the real server uses them to open an encrypted dataset.
        return openDataset2(member, mode);
    }

    public Catalog openCatalog(String member) throws ErrorReadingLibrary, NoSuchMember {
        if (!dir.isDirectory()) {
            throw new ErrorReadingLibrary(name, "cannot read folder " + dir);
        }
        File file = file(member, "CATALOG");
        if (file == null) {
            throw new NoSuchMember(member);
        }
        libs.opened(this, 1);
        return new StandinCatalog(this, member.toUpperCase(), file);
    }

    public void deleteMember(String member, String type) throws ErrorDeletingMember {
        File file = file(member, type);
        if (file == null || readOnly || !Libraries.deleteTree(file)) {
            throw new ErrorDeletingMember(member, file == null ? "member not found" : readOnly ? "library is read-only" : "cannot delete " + file);
        }
        libs.label(file, null);
        libs.fire(e -> e.memberDeleted(name, member.toUpperCase(), type.toUpperCase()));
    }

    public void renameMember(String member, String type, String newName) throws ErrorRenamingMember {
        File file = file(member, type);
        String reason = file == null ? "member not found" : readOnly ? "library is read-only"
                : newName == null || !MEMBER.matcher(newName).matches() ? "invalid name " + newName
                : file(newName, type) != null ? "member " + newName + " exists" : null;
        File to = file == null ? null : new File(dir, newName + SUFFIXES[List.of(TYPES).indexOf(type.toUpperCase())]);
        if (reason != null || !file.renameTo(to)) {
            throw new ErrorRenamingMember(member, reason != null ? reason : "cannot rename " + file);
        }
        libs.moveLabel(file, to);
        libs.fire(e -> e.memberDeleted(name, member.toUpperCase(), type.toUpperCase()));
        libs.fire(e -> e.memberWritten(name, newName.toUpperCase(), type.toUpperCase()));
    }

    public void dispose() {
    }

    /** The dataset's file, else the view's, else null. */
    File dataset(String member) {
        File file = file(member, "DATA");
        return file != null ? file : file(member, "VIEW");
    }

    /** The file of a member of the type (DATA, VIEW, CATALOG), or null. */
    File file(String member, String type) {
        int t = type == null ? -1 : List.of(TYPES).indexOf(type.toUpperCase());
        File[] files = dir.listFiles();
        if (t < 0 || member == null || files == null || !MEMBER.matcher(member).matches()) {
            return null;
        }
        for (File f : files) {
            if (f.getName().equalsIgnoreCase(member + SUFFIXES[t]) && f.isDirectory() == (t == 2)) {
                return f;
            }
        }
        return null;
    }
}
