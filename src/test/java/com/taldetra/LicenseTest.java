/*
 * Checks the licence details each provider passes on, through WpsSession.getLicenseInfo and the
 * adapter's setinit calls. A separate test without any provider converts a JSON GetLicenseResponse
 * directly. With nothing licensed, every string comes back empty, every list empty, every number
 * zero and every edition flag false, on both API surfaces.
 */
package com.taldetra;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.taldetra.sessionadapter.SetinitInfo;
import com.taldetra.sessionadapter.WpsSessionAdapter;
import com.taldetra.sessionapi.info.OperatingSystemFamily;
import com.taldetra.sessionapi.init.SessionInitialisationFailedException;
import com.taldetra.sessionapi.license.LicenseInfo;
import com.taldetra.sessionapi.provider.http.messages.GetLicenseResponse;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The stand-in holds no licence: every provider passes on the empty one it reports. */
class LicenseTest {

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void sessionPassesOnTheServersEmptyLicence(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.session(provider)) {
            LicenseInfo l = opened.session.getLicenseInfo();
            assertEquals("", l.getLicensedTo());
            assertEquals(List.of(), l.getLicensedOperatingSystems());
            assertEquals(List.of(), l.getLicensedModules());
            // The eight numeric fields are widened to long so that one List.of compares them all
            // against zeros; expiry date and maximum memory are compared without a cast.
            assertEquals(List.of(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L), List.of(l.getExpiryDate(), (long) l.getSiteNumber(),
                    (long) l.getLicenseNumber(), (long) l.getKeyNumber(), (long) l.getGracePeriodDays(),
                    (long) l.getWarningPeriodDays(), (long) l.getMaxCpuCount(), l.getMaxMemory()));
            // Neither edition flag may be set.
            assertFalse(l.isExpressEdition() || l.isCommunityEdition());
        }
    }

    @ParameterizedTest
    @MethodSource("com.taldetra.StandIn#providers")
    void adapterReportsNoSetinitAndNoProducts(String provider) throws Exception {
        try (StandIn.Opened opened = StandIn.adapter(provider)) {
            WpsSessionAdapter a = opened.adapter;
            assertFalse(a.canSetinit() || a.isExpressEdition() || a.isCommunityEdition());
            SetinitInfo i = a.getSetinitInfo();
            // SetinitInfo holds public fields: two empty strings (licensee and OS name) followed
            // by eight zeros, again widened to long for a single comparison.
            assertEquals(List.of("", "", 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L), List.of(i.licensedTo, i.osName, i.expiryDate, (long) i.siteNumber,
                    (long) i.licenseNumber, (long) i.keyNumber, (long) i.graceDays, (long) i.warnDays, (long) i.maxCpuCount, i.maxMemory));
            // No licensed products gives an empty array, not null.
            assertEquals(0, a.getLicensedProducts().length);
            // With no setinit to apply the ORB server refuses; the HTTP adapter does nothing.
            if (provider.equals(StandIn.ORB)) {
                assertThrows(SessionInitialisationFailedException.class, a::initForSetinit);
            } else {
                // On the other provider the same call returns normally.
                a.initForSetinit();
            }
        }
    }

    @Test
    void httpLicenceKeepsTheSiteNumberAndMapsOperatingSystemNames() throws Exception {
        // The JSON mixes case and suffixes in its OS names and spells the product key
        // licencedProducts, which the response class reads into the licensed modules.
        LicenseInfo l = new ObjectMapper().readValue("{\"osName\": [\"LIN X64\", \"lin aarch64\", \"Win\", \"ZOS\", \"BeOS\"],"
                + " \"siteNumber\": 7, \"licencedProducts\": [\"BASE\"]}", GetLicenseResponse.class).convert();
        // The site number is carried across unchanged.
        assertEquals(7, l.getSiteNumber());
        // "LIN X64" and "lin aarch64" both give LINUX regardless of case or suffix, "Win" gives
        // WINDOWS and "ZOS" gives ZSERIES. BeOS adds no family of its own. Set.copyOf ignores
        // order and duplicates, so the two Linux entries count as one.
        assertEquals(Set.of(OperatingSystemFamily.LINUX, OperatingSystemFamily.WINDOWS, OperatingSystemFamily.ZSERIES),
                Set.copyOf(l.getLicensedOperatingSystems()));
        // The single product BASE becomes the only licensed module.
        assertEquals(List.of("BASE"), l.getLicensedModules());
    }
}
