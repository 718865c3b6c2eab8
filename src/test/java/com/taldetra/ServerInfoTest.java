/*
 * Checks that both client interfaces report the server's host, process, operating system and
 * version, for every provider. Because StandIn runs the server inside this test JVM, the expected
 * host name, OS properties and process id are read from this JVM. The adapter test also pins where
 * the ORB and HTTP providers format values differently.
 */
package com.taldetra;

import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.info.OperatingSystemFamily;
import com.taldetra.sessionapi.info.WpsVersion;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.net.InetAddress;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ServerInfoTest {
    /**
     * The server shares this process, so its reported process id is expected to be this JVM's pid
     * as a decimal string.
     */
    private static final String PID = Long.toString(ProcessHandle.current().pid());

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionReportsTheServersMachineAndVersion(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            assertEquals(System.getProperty("os.name"), session.getOperatingSystemInfo().getName());
            // The family is expected to be LINUX, so these tests assume they run on Linux.
            assertEquals(OperatingSystemFamily.LINUX, session.getOperatingSystemInfo().getFamily());
            assertEquals(System.getProperty("os.version"), session.getOperatingSystemInfo().getVersion());
            WpsVersion version = session.getWpsVersion();
            // The five version parts are dot-joined so one assertion covers them, expecting 4, 3,
            // 0, 0 and 1.
            assertEquals("4.3.0.0.1", version.getMajor() + "." + version.getMinor() + "." + version.getRevision()
                    + "." + version.getFix() + "." + version.getBuild());
            assertEquals(InetAddress.getLocalHost().getCanonicalHostName(), session.getServerInfo().getExecutionHost());
            assertEquals(PID, session.getServerInfo().getProcessId());
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterReportsTheServersMachineAndVersion(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            boolean orb = provider.equals(StandIn.ORB);
            // The short version string is the same on every provider.
            assertEquals("4.03", adapter.getWpsVersion());
            // The ORB passes the server's string on; the HTTP adapter formats the version's numbers itself.
            assertEquals(orb ? "4.3.0.0.1" : "04.03.00.00.000001", adapter.getWpsVersionLong());
            assertEquals(InetAddress.getLocalHost().getCanonicalHostName(), adapter.getDnsName());
            assertEquals(PID, adapter.getProcessId());
            assertEquals(System.getProperty("os.name"), adapter.getOSName());
            assertEquals("Linux", adapter.getOSFamily());
            // Only the ORB provider passes the OS version on; over HTTP the adapter returns an
            // empty string.
            assertEquals(orb ? System.getProperty("os.version") : "", adapter.getOSVersion());
        }
    }
}
