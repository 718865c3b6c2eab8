/*
 * Checks that the data-source listing is read from the ODBC ini files named by the ODBCINI and
 * ODBCSYSINI environment variables, for every provider. The listing is checked both through
 * WpsSession.getDataSourceInfo and through the adapter's getDataSourceList. Both results are
 * joined into one 'name|description|type' string and compared with the same template, because the
 * two layers differ only in how the type prints.
 */
package com.taldetra;

import com.taldetra.sessionadapter.DataSourceType;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The stand-in runs in this JVM and reads the ini files that pom.xml points ODBCINI and ODBCSYSINI at. */
class DataSourceTest {

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void userAndSystemSourcesComeFromTheOdbcIniFiles(String provider) throws Exception {
        // ODBCINI names the user file itself, while ODBCSYSINI names a directory that holds
        // odbc.ini.
        Path user = Path.of(System.getenv("ODBCINI"));
        Path system = Path.of(System.getenv("ODBCSYSINI"), "odbc.ini");
        Files.createDirectories(user.getParent());
        Files.createDirectories(system.getParent());
        // The expected result excludes the [ODBC Data Sources] and [ODBC] sections from the
        // listing. Stock has no Description line, so its description must come back as an empty
        // string; a null would print as 'null'.
        Files.writeString(user, "[ODBC Data Sources]\nSales = Driver\n\n[Sales]\nDriver = x\nDescription = Sales figures\n[Stock]\nDriver = y\n");
        Files.writeString(system, "[ODBC]\nTrace = No\n[Warehouse]\nDescription=Central warehouse\n");
        // %1$s and %2$s receive each layer's user and system type names; user sources come first,
        // in file order, followed by the system ones.
        String expected = "Sales|Sales figures|%1$s,Stock||%1$s,Warehouse|Central warehouse|%2$s";
        try (StandIn.Opened opened = StandIn.session(provider)) {
            assertEquals(String.format(expected, "User", "System"), opened.session.getDataSourceInfo().stream()
                    .map(d -> d.getName() + "|" + d.getDescription() + "|" + d.getType()).collect(Collectors.joining(",")));
        }
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            assertEquals(String.format(expected, DataSourceType.UserDataSource, DataSourceType.SystemDataSource),
                    Arrays.stream(opened.adapter.getDataSourceList()).map(d -> d.name + "|" + d.description + "|" + d.type)
                            .collect(Collectors.joining(",")));
        }
    }
}
