/*
 * Carries license details as public fields and converts them into an immutable LicenseInfo. The
 * scalar fields are copied one to one, and the raw operating-system names are turned into a
 * de-duplicated list of OperatingSystemFamily values.
 */
package com.taldetra.sessionapi.provider.http.messages;

import com.taldetra.sessionapi.info.OperatingSystemFamily;
import com.taldetra.sessionapi.license.ImmutableLicenseInfo;
import com.taldetra.sessionapi.license.LicenseInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GetLicenseResponse {
    public String[] osName;
    public String licensedTo;
    public long expiryDate;
    public int keyNumber;
    public int warn;
    public int grace;
    public int licenseNumber;
    public int siteNumber;
    public int maxCpuCount;
    public long maxMemory;
    public String[] licencedProducts;
    public boolean isExpressEdition;
    public boolean isCommunityEdition;

    public LicenseInfo convert() {
        // warn and grace supply the warning and grace period day counts. Both arrays must be
        // non-null, because Arrays.asList and the loop in parseOsName would otherwise throw a
        // NullPointerException.
        return ImmutableLicenseInfo.builder()
                .withExpiryDate(expiryDate)
                .withGracePeriodDays(grace)
                .withKeyNumber(keyNumber)
                .withLicensedTo(licensedTo)
                .withLicenseNumber(licenseNumber)
                .withSiteNumber(siteNumber)
                .withMaxCpuCount(maxCpuCount)
                .withMaxMemory(maxMemory)
                .withWarningPeriodDays(warn)
                .withIsExpressEdition(isExpressEdition)
                .withIsCommunityEdition(isCommunityEdition)
                .withLicensedModules(Arrays.asList(this.licencedProducts))
                .withLicensedOperatingSystems(parseOsName())
                .build();
    }

    /**
     * Names are compared in upper case, so "win", "Win" and "WIN" all match, and names that match
     * no case are skipped. Duplicates collapse in the set, so ["win", "Windows", "lin x64"] gives
     * WINDOWS and LINUX. The list follows HashSet iteration order, not input order.
     */
    private List<OperatingSystemFamily> parseOsName() {
        Set<OperatingSystemFamily> operatingSystemFamilies = new HashSet<>();
        for (String osNameString : this.osName) {
            switch (osNameString.toUpperCase()) {
                case "WINDOWS":
                case "WIN":
                    operatingSystemFamilies.add(OperatingSystemFamily.WINDOWS);
                    break;
                case "LINUX":
                case "LIN":
                case "LIN X86":
                case "LIN 32":
                case "LIN X64":
                case "LIN 64":
                case "LIN P64":
                case "LIN P64LE":
                case "LIN AARCH64":
                    operatingSystemFamilies.add(OperatingSystemFamily.LINUX);
                    break;
                case "MACOSX":
                case "MAC":
                case "MAC X64":
                case "MAC X86":
                    operatingSystemFamilies.add(OperatingSystemFamily.MACOSX);
                    break;
                case "AIX 64":
                    operatingSystemFamilies.add(OperatingSystemFamily.AIX);
                    break;
                case "OS":
                case "ZOS":
                    operatingSystemFamilies.add(OperatingSystemFamily.ZSERIES);
            }
        }
        return new ArrayList<>(operatingSystemFamilies);
    }
}
