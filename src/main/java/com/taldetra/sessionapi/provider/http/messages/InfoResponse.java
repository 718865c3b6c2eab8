/*
 * Holds a server information reply in three parts (operating system, WPS version and server
 * process) and turns each part into its matching immutable domain value on demand. Each convertTo
 * method just delegates to the nested part's own convert, so the three conversions are independent
 * and can be called in any order. The nested classes copy their public fields into builders
 * unchanged, except that the operating system part parses its family and architecture strings
 * through the enums' fromString.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.info.ImmutableOperatingSystemInfo;
import com.taldetra.sessionapi.info.ImmutableServerInfo;
import com.taldetra.sessionapi.info.OperatingSystemArchitecture;
import com.taldetra.sessionapi.info.OperatingSystemFamily;
import com.taldetra.sessionapi.info.OperatingSystemInfo;
import com.taldetra.sessionapi.info.ServerInfo;
import com.taldetra.sessionapi.info.WpsVersion;

public class InfoResponse {

    public OsInfo os;
    public WpsInfo wps;
    public WpsServerInfo server;

    /**
     * Needs both wps and wps.version to be set; if either is absent this throws
     * NullPointerException instead of returning null.
     */
    public WpsVersion convertToWpsVersion() {
        return wps.version.convert();
    }

    /**
     * Like the other two methods, this needs its part, os here, to be non-null.
     */
    public OperatingSystemInfo convertToOsInfo() {
        return os.convert();
    }

    public ServerInfo convertToServerInfo() {
        return server.convert();
    }

    public static class OsInfo {
        public String name;
        public String vendor;
        public String version;
        public String architecture;
        public String family;

        public OperatingSystemInfo convert() {
            return ImmutableOperatingSystemInfo.builder()
                    .withName(name)
                    .withVendor(vendor)
                    .withVersion(version)
                    .withFamily(OperatingSystemFamily.fromString(family))
                    .withArchitecture(OperatingSystemArchitecture.fromString(architecture))
                    .build();
        }
    }

    public static class WpsInfo {
        public WpsVersionInfo version;
    }

    /**
     * If never assigned, the five int parts stay 0 and suffix stays null before being handed to
     * the builder.
     */
    public static class WpsVersionInfo {
        public int major;
        public int minor;
        public int revision;
        public int fix;
        public int build;
        public String suffix;

        public WpsVersion convert() {
            return WpsVersion.builder()
                    .withMajor(major)
                    .withMinor(minor)
                    .withRevision(revision)
                    .withFix(fix)
                    .withBuild(build)
                    .withSuffix(suffix)
                    .build();
        }
    }

    public static class WpsServerInfo {
        public String executionHost;
        public String processId;

        public ServerInfo convert() {
            return ImmutableServerInfo.builder()
                    .withExecutionHost(executionHost)
                    .withProcessId(processId)
                    .build();
        }
    }
}
