/*
 * Checks, for each provider name that StandIn#providers yields, that a session and an adapter both
 * report the test JVM's environment, move the working directory, refuse a directory that does not
 * exist, report UTF-8 as their charset and accept or reject locale names. Each check opens its
 * session or adapter in try-with-resources, so it is closed even when an assertion fails, and puts
 * the working directory back to its starting value before closing.
 */
package com.taldetra;

import com.taldetra.sessionadapter.NameValuePair;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.WpsSession;
import com.taldetra.sessionapi.WpsSessionException;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EnvironmentTest {
    /**
     * JUnit creates this directory fresh for each test, so it exists and is a valid target for
     * setCurrentWorkingDirectory, while its child "missing" never exists.
     */
    @TempDir
    Path folder;

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionReadsTheEnvironmentAndMovesTheWorkingDirectory(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            WpsSession session = opened.session;
            // Both name and value must match, so the session has to report the same PATH as the
            // process running the test.
            assertTrue(session.getEnvironmentVariables().stream()
                    .anyMatch(v -> v.getName().equals("PATH") && v.getValue().equals(System.getenv("PATH"))));
            String start = session.getCurrentWorkingDirectory();
            session.setCurrentWorkingDirectory(folder.toString());
            assertEquals(folder.toString(), session.getCurrentWorkingDirectory());
            assertThrows(WpsSessionException.class,
                    () -> session.setCurrentWorkingDirectory(folder.resolve("missing").toString()));
            // A rejected change must leave the previous directory in place.
            assertEquals(folder.toString(), session.getCurrentWorkingDirectory());
            session.setCurrentWorkingDirectory(start);
            assertEquals("UTF-8", session.getCharset());
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterReadsTheEnvironmentAndMovesTheWorkingDirectory(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter adapter = opened.adapter;
            NameValuePair[] envvars = adapter.getEnvvars();
            // Adapter entries expose name and value as fields rather than getters; the PATH rule
            // is the same as for the session.
            assertTrue(Arrays.stream(envvars).anyMatch(v -> v.name.equals("PATH") && v.value.equals(System.getenv("PATH"))));
            String start = adapter.getcwd();
            adapter.setcwd(folder.toString());
            assertEquals(folder.toString(), adapter.getcwd());
            assertThrows(WpsSessionException.class, () -> adapter.setcwd(folder.resolve("missing").toString()));
            adapter.setcwd(start);
            assertEquals("UTF-8", adapter.getCharset());
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void localeIsValidWhenTheServerKnowsIt(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            assertTrue(opened.session.isValidLocale("en_US"));
            assertFalse(opened.session.isValidLocale("xx_QQ"));
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            assertTrue(opened.adapter.isValidLocale("de_DE"));
            assertFalse(opened.adapter.isValidLocale("qq"));
        }
    }
}
