/*
 * Carries a library description whose flags, hub definition and per-level storage details become
 * an ImmutableLibraryInfo. The library name comes from the caller rather than the message, and
 * each level is converted through LevelInfo and then Pair, keeping list order.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.dataset.ImmutableLibraryInfo;
import com.taldetra.sessionapi.dataset.ImmutableLibraryLevelInfo;
import com.taldetra.sessionapi.dataset.LibraryInfo;
import com.taldetra.sessionapi.dataset.LibraryLevelInfo;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class LibraryInfoResponse {

    public boolean isReadonly;
    public boolean isSequential;
    public boolean isSystemLibrary;
    public boolean isTemporary;

    public boolean isHubDefined;
    public String hubDefinitionName;

    public List<LevelInfo> levels;

    /**
     * Every value except name is copied from the fields, and levels are converted first by
     * convertLevels.
     */
    public LibraryInfo convert(String name) {
        return ImmutableLibraryInfo.builder()
                .isReadOnly(isReadonly)
                .isSequential(isSequential)
                .isSystemLibrary(isSystemLibrary)
                .isTemporary(isTemporary)
                .withName(name)
                .withHubDefinitionName(hubDefinitionName)
                .isHubDefined(isHubDefined)
                .withLevelInfo(convertLevels())
                .build();
    }

    /**
     * A missing levels list yields an empty list instead of null; otherwise order is kept, so two
     * levels give two LibraryLevelInfo values in the same order.
     */
    private List<LibraryLevelInfo> convertLevels() {

        if (levels == null) {
            return Collections.emptyList();
        }

        return levels.stream()
                .map(LevelInfo::convert)
                .collect(Collectors.toList());
    }

    public static class LevelInfo {
        public String location;
        public String engineName;
        public List<Pair> options;

        /**
         * Unlike levels, a null options list is passed on as null rather than replaced by an empty
         * list; each present pair becomes a NameValuePair.
         */
        public LibraryLevelInfo convert() {
            return ImmutableLibraryLevelInfo.builder()
                    .withEngineName(engineName)
                    .withLocation(location)
                    .withEngineProperties(options == null ? null :
                            options.stream()
                            .map(Pair::convert)
                            .collect(Collectors.toList()))
                    .build();
        }
    }
}
