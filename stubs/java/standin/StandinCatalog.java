// Plain stand-in for the session server's data handling (a catalog over a folder), which is a whole engine not rebuilt here
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import wps.server.CatalogEntryInfo;
import wps.server.ErrorDeletingCatalogEntry;
import wps.server.ErrorReadingCatalog;
import wps.server.ErrorRenamingCatalogEntry;

/** A catalog: the folder NAME.catalog, each file ENTRY.TYPE an entry described by its first line. */
public class StandinCatalog implements wps.server.Catalog {
    private final StandinLibref lib;
    private final String name;
    private final File dir;
    private boolean closed;

    StandinCatalog(StandinLibref lib, String name, File dir) {
        this.lib = lib;
        this.name = name;
        this.dir = dir;
    }

    public synchronized void close() {
        if (!closed) {
            closed = true;
            lib.libs.opened(lib, -1);
        }
    }

    public String getName() {
        return name;
    }

    public CatalogEntryInfo[] getEntryInfos() throws ErrorReadingCatalog {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            throw new ErrorReadingCatalog(name, "cannot read folder " + dir);
        }
        List<CatalogEntryInfo> entries = new ArrayList<>();
        for (File f : files) {
            int dot = f.getName().lastIndexOf('.');
            if (dot > 0) {
                String text;
                try {
                    text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new ErrorReadingCatalog(name, e.toString());
                }
                long[] times = Libraries.times(f);
                entries.add(new CatalogEntryInfo(f.getName().substring(0, dot).toUpperCase(), f.getName().substring(dot + 1).toUpperCase(),
                        text.split("\r?\n", 2)[0], times[0], times[1]));
            }
        }
        entries.sort(Comparator.comparing((CatalogEntryInfo e) -> e.name).thenComparing(e -> e.type));
        return entries.toArray(new CatalogEntryInfo[0]);
    }

    public void deleteEntry(String entry, String type) throws ErrorDeletingCatalogEntry {
        File file = entry(entry, type);
        if (file == null || lib.readOnly || !file.delete()) {
            throw new ErrorDeletingCatalogEntry(entry, file == null ? "entry not found" : lib.readOnly ? "library is read-only" : "cannot delete " + file);
        }
        lib.libs.fire(e -> e.catalogEntryDeleted(lib.name, name, entry.toUpperCase(), type.toUpperCase()));
    }

    public void renameEntry(String entry, String type, String newName) throws ErrorRenamingCatalogEntry {
        File file = entry(entry, type);
        String reason = file == null ? "entry not found" : lib.readOnly ? "library is read-only"
                : newName == null || !StandinLibref.MEMBER.matcher(newName).matches() ? "invalid name " + newName
                : entry(newName, type) != null ? "entry " + newName + " exists" : null;
        if (reason != null || !file.renameTo(new File(dir, newName + "." + type))) {
            throw new ErrorRenamingCatalogEntry(entry, reason != null ? reason : "cannot rename " + file);
        }
        lib.libs.fire(e -> e.catalogEntryDeleted(lib.name, name, entry.toUpperCase(), type.toUpperCase()));
        lib.libs.fire(e -> e.catalogEntryWritten(lib.name, name, newName.toUpperCase(), type.toUpperCase()));
    }

    /** The entry's file, or null. */
    private File entry(String entry, String type) {
        File[] files = dir.listFiles(File::isFile);
        for (File f : files == null || entry == null || type == null ? new File[0] : files) {
            if (f.getName().equalsIgnoreCase(entry + "." + type)) {
                return f;
            }
        }
        return null;
    }
}
